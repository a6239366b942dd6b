/*
 * An Android screen for starting a consultation: the user picks an industry type, a farm
 * household, a title, content and an industry size, and can attach photos and one video. Photos go
 * into the static NativeImageLoader.mSelectList, which the grid adapter shows and which is cleared
 * when the screen is destroyed. A video comes from the recorder or from a picked file, and a
 * picked file is compressed first. Either way its local path and screenshot path travel in the
 * activity's intent, and initVideoData reads them on each resume. Submitting uploads the video
 * through the presenter only when needed, then uploadVideoSuccess validates again and opens
 * SimilarList with every field. Presenter callbacks land in the IBegainAsk methods (loadPoverties,
 * loadTypes, uploadVideoSuccess, submitSuccess, onError).
 */
package com.ixtalix.poverty.view.expert;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.comment.ImageGroup;
import com.pelvafen.comment.NetworkHandle;
import com.pelvafen.comment.ShowPrimaryImages;
import com.pelvafen.comment.adapter.SelectedAdapter;
import com.pelvafen.comment.other.NativeImageLoader;
import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.MultiLineRadioGroup;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.ui.NoScrollGridView;
import com.pelvafen.utils.DensityUtil;
import com.pelvafen.utils.DirectoryUtil;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.StringUtils;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MPoorPeople;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.common.Filter;
import com.ixtalix.poverty.common.Search;
import com.ixtalix.poverty.presenter.AskBegainPresenter;
import com.ixtalix.poverty.view.VideoPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import projects.jgy.com.videolist.SelectVideoActivity;

public class BeginAsk extends BaseActivity implements IBegainAsk {
    /**
     * Request codes for onActivityResult: household search 0x101 (257), image viewing or gallery
     * picking 0x110 (272) and camera capture 0x111 (273).
     */
    private static final int REQ_POVERTY = 0x101;
    private static final int REQ_VIEW_IMAGE = 0x110;
    private static final int RESULT_TAKE_PHOTO = 0x111;
    private TextView mEtTitle;
    private TextView mEtContent;
    private EditText mEtSize;
    private Button mBtnConsult;
    private NoScrollGridView mGridView;
    private SelectedAdapter mAdapter;
    private BasePopupWindow mPopupWindow;
    private LinearLayout mLlType;
    private MultiLineRadioGroup mRadioGroup;
    private TextView mTvPoverty;
    private RelativeLayout mRlChoosePoverty;
    private String mCurrentPovertyId;
    private AskBegainPresenter mPresenter;
    private int mType;
    private Button mBtnSearch;
    private String mIndustry;
    private String[] mIndustrys;
    private String mPicPath;
    private BasePopupWindow videoPopWindow;
    private Button mTvUpload;
    private String mVideoPathOnWeb;//视频服务器返回的路径
    private ImageView iv_video_screenshot;
    private String videoUri;
    private String videoScreenshot;
    /**
     * Request code for picking an existing video, whose result is compressed before use.
     */
    private final int CHOOSE_CODE = 1312;
    private int isSimilar;//是否是相似问题
    private String mExpertId;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_begin_ask);
        // initView must run before initEvents, because the listeners are attached to the views and
        // the adapter that initView assigns.
        initView();
        onCreateTitleBar();
        initEvents();
    }
    /**
     * Binds views, builds the type radio options from the "industry" extra or, for type 3, from
     * the presenter, hides the household chooser for normal users and sets up the video recorder's
     * cache path.
     */
    @Override
    protected void initView() {
        mEtTitle = (TextView) findViewById(R.id.et_title);
        mEtContent = (TextView) findViewById(R.id.et_content);
        mBtnConsult = (Button) findViewById(R.id.btn_consult);
        mTvPoverty = (TextView) findViewById(R.id.tv_poverty);
        mGridView = (NoScrollGridView) findViewById(R.id.grid_view);
        // The adapter and the rest of this screen share the one static selection list, so adding a
        // path there and then calling notifyDataSetChanged is enough to show it.
        mAdapter = new SelectedAdapter(this, NativeImageLoader.mSelectList, mGridView);
        mRlChoosePoverty = (RelativeLayout) findViewById(R.id.rl_choose_poverty);
        mPresenter = new AskBegainPresenter(this);
        Intent intent = getIntent();
        mIndustry = intent.getStringExtra("industry");
        mExpertId = intent.getStringExtra("expertId");
        mRadioGroup = (MultiLineRadioGroup) findViewById(R.id.radio_group);
        // The extra is a comma-separated list, one radio option per entry; "A,B" gives options A
        // and B with A checked.
        if (null != mIndustry) {
            mIndustrys = mIndustry.split(",");
            for (int i = 0; i < mIndustrys.length; i++) {
                mRadioGroup.append(mIndustrys[i]);
            }
            //默认选中第一项
            mRadioGroup.setItemChecked(0);
        }
        // -1 when the extra is absent, which falls into the non-type-3 path everywhere below.
        mType = intent.getIntExtra("type", -1);

        mLlType = (LinearLayout) findViewById(R.id.ll_type);

        // For type 3 the options come from the server instead; loadTypes appends them when the
        // presenter answers.
        if (mType == 3) {
            mPresenter.loadTypes();
        }
        // Users with the normal role get neither the household picker row nor its divider view.
        if (Consts.roleType == Consts.ROLE_TYPE_NORMAL) {
            mRlChoosePoverty.setVisibility(View.GONE);
            findViewById(R.id.view).setVisibility(View.GONE);
        }

        mBtnSearch = (Button) findViewById(R.id.btn_search);

        mEtSize = (EditText) findViewById(R.id.et_size);
        mTvUpload = (Button) findViewById(R.id.tv_upload);


        // Static setup of the recorder library's cache directory and initialization, done before
        // any recording can start.
        initSmallVideo();
    }

    @Override
    protected void onCreateTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("发起咨询");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The result of this create-household screen is read by the branch of onActivityResult
        // that checks for result code 11.
        TextView tvCreate = (TextView) findViewById(R.id.tv_right);
        tvCreate.setText("新增农户");

        tvCreate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BeginAsk.this, CreatePoor.class);
                startActivityForResult(intent, 11);
            }
        });
    }

    @Override
    protected void initEvents() {
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the number of selected images lies past the last image, so
                // it is taken as the add tile and opens the photo source popup, which is created
                // on first use and reused afterwards. Any other position opens the full-size
                // viewer at that image.
                if (position == NativeImageLoader.getSelectSize()) {
                    hideSoftInput();
                    if (mPopupWindow != null) {
                        mPopupWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        createPopwindow();
                    }

                } else {
                    Intent intent = new Intent(BeginAsk.this, ShowPrimaryImages.class);
                    intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
                    intent.putExtra("currentPosition", position);
                    startActivityForResult(intent, REQ_VIEW_IMAGE);
                }
            }
        });
        //选择重点户
        mRlChoosePoverty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The blocking dialog stays up until the presenter answers through loadPoverties
                // or onError, both of which close it.
                showUnClickableProcessDialog(BeginAsk.this);
                mPresenter.loadPoverties(Consts.userId);
            }
        });
        //咨询提交
        mBtnConsult.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //咨询标题
                String title = mEtTitle.getText().toString().trim();
                //咨询内容
                String content = mEtContent.getText().toString().trim();

                String size = mEtSize.getText().toString().trim();

                // The type and checkType arguments here are non-empty literals, so at this point
                // only the household, title, content and size are tested. The selected radio value
                // is checked later in uploadVideoSuccess.
                if (!isValidy("mIndustry", title, content, mCurrentPovertyId, "checkType", size)) {
                    return;
                }

                showUnClickableProcessDialog(BeginAsk.this);

                // Upload only when a local video exists and no server path has been stored for it
                // yet. Otherwise go straight on with the stored path, which may be null when there
                // is no video, so a second submit of the same video does not upload it again.
                if (null == mVideoPathOnWeb && null != videoUri && !"".equals(videoUri)) {
                    mPresenter.uploadVideo(videoUri);
                } else {
                    uploadVideoSuccess(mVideoPathOnWeb);
                }
            }
        });
        //搜索重点户
        mBtnSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BeginAsk.this, Search.class);
                intent.putExtra("type", 3);
                intent.putExtra("hint", "请输入农户姓名");
                startActivityForResult(intent, REQ_POVERTY);
            }
        });
        //上传视频 
        mTvUpload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();


                // A state of 0 is treated as a mobile connection, going by the dialog text, and
                // the user has to confirm before the video source popup opens. Any other state
                // opens it at once.
                int states = NetworkHandle.getNetWorkStates(BeginAsk.this);
                if (states == 0) {
                    final MyDialog dialog = new MyDialog(BeginAsk.this, "您当前网络为移动网络，上传视频可能会产生流量费用，确定上传？");
                    dialog.show();
                    dialog.setClickListener(new MyDialog.ClickListener() {
                        @Override
                        public void onButtonOk() {
                            dialog.dismiss();
                            createVideoPopwindow();
                        }

                        @Override
                        public void onButtonCancel() {
                            dialog.dismiss();
                        }
                    });
                } else {
                    createVideoPopwindow();
                }


            }
        });
    }
    
    //验证用户输入信息
    private boolean isValidy(String zx_type, String title, String content, String poverty_id, String checkType, String size) {

        // Checks run in a fixed order and only the first failure is shown as a toast. For example,
        // with both title and size empty, only the title message appears.
        if (zx_type == null || "".equals(zx_type)) {
            showShortToast("请选择咨询类别");
            return false;
        }
        if (poverty_id == null || "".equals(poverty_id)) {
            showShortToast("请选择或搜索农户");
            return false;
        }
        if (title == null || "".equals(title)) {
            showShortToast("请填写咨询标题");
            return false;
        }
        if (content == null || "".equals(content)) {
            showShortToast("请填写咨询内容");
            return false;
        }
        if (checkType == null || "".equals(checkType)) {
            showShortToast("请选择咨询类别");
            return false;
        }
        if (size == null || "".equals(size)) {
            showShortToast("请填写产业规模");
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The grid is refreshed because other screens may have changed the shared selection list.
        // The video preview is then rebuilt from whatever intent is current, which onNewIntent and
        // comPress may have replaced or filled.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        Intent intent = getIntent();
        initVideoData(intent);

    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    //显示上传视频选择弹框
    private void createVideoPopwindow() {
        // A new popup is inflated on every call, unlike the photo popup, which is kept in
        // mPopupWindow. The photo-choice layout is reused with its two labels changed to video
        // wording.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_pic_choose_bottom, null);
        videoPopWindow = new BasePopupWindow(this, view, R.style.AnimBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.pop_view);
        
        videoPopWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView takeVideo = (TextView) view.findViewById(R.id.tv_take_photo);
        takeVideo.setText("拍摄视频");
        TextView takeMade = (TextView) view.findViewById(R.id.tv_take_picture);
        takeMade.setText("选择视频");
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        takeVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPopWindow.dismiss();
                // Recording needs both camera and microphone. On Android M and later a missing
                // grant goes through request code 111, and getPermissionSuccess then calls
                // recordVideo.
                String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLackPermission(permissions)) {
                    requestPermissions(permissions, 111);
                } else {
                    recordVideo();
                }
                
            }
        });
        takeMade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPopWindow.dismiss();
                Intent intent = new Intent(BeginAsk.this, SelectVideoActivity.class);
                startActivityForResult(intent, CHOOSE_CODE);
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPopWindow.dismiss();
            }
        });
    }
    //录制视频
    private void recordVideo() {
        // Clips last between 1500 ms (3 * 500) and 30000 ms, with the preview height taken from
        // getCameraSize, which opens each camera while it searches.
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .fullScreen(true)
                .smallVideoWidth(0)
                .smallVideoHeight(getCameraSize())
                .recordTimeMax(30 * 1000)//30秒
                .recordTimeMin(3 * 500)//1.5秒
                .maxFrameRate(20)//传入相机预览帧数
                .videoBitrate(580000)
                .captureThumbnailsTime(1)
                .build();
        // The recorder is given this activity's class name. onNewIntent and onResume then pick up
        // the video extras of any intent delivered back to this screen.
        MediaRecorderActivity.goSmallVideoRecorder(BeginAsk.this, BeginAsk.class.getName(), config);
    }

    /**
     * 上传图片弹出框
     */
    private void createPopwindow() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_pic_choose_bottom, null);
        mPopupWindow = new BasePopupWindow(this, view, R.style.AnimBottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.id.pop_view);
        mPopupWindow.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView takePhoto = (TextView) view.findViewById(R.id.tv_take_photo); //拍照
        TextView takePicture = (TextView) view.findViewById(R.id.tv_take_picture); //从图库选择
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        takePhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLackPermission(permissions)) {
                    requestPermissions(permissions, 222);
                } else {
                    takePhoto();
                }

            }
        });
        takePicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Caps the gallery picker at nine images before opening it. The result comes back
                // under REQ_VIEW_IMAGE, which only refreshes the grid.
                NativeImageLoader.allPicNum = 9;
                Intent intent = new Intent(BeginAsk.this, ImageGroup.class);
                startActivityForResult(intent, REQ_VIEW_IMAGE);
                mPopupWindow.dismiss();
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        try {
            // The picture is written to a file created up front, and its path is kept in mPicPath
            // so onActivityResult can check the file's size. Any failure, such as being unable to
            // create the file, is only printed.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intent.resolveActivity(getPackageManager()) != null) {
                File file = createImageFile();
                mPicPath = file.getAbsolutePath();
                if (null != file) {
                    Uri fileUri;
                    // Below Android N a plain file URI is passed. From N on the URI comes from
                    // FileProvider, with the package name used as the authority.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        fileUri = Uri.fromFile(file);
                    } else {
                        fileUri = FileProvider.getUriForFile(this, getPackageName(), file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    startActivityForResult(intent, RESULT_TAKE_PHOTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建图片文件
     * 生成拍照图片存储路径
     *
     * @return / 随机生成图片名称
     */
    private File createImageFile() throws IOException {
        // createTempFile appends random digits, giving names of the form
        // JPEG_<timestamp>_<digits>.jpg in the picture directory, which is created first if
        // missing.
        String timeStr = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File file = new File(DirectoryUtil.getPicDirectory());
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return File.createTempFile(timeStr, ".jpg", file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are tested in order, and most match on the request code, but the last two match
        // on the result code alone. A gallery or viewer result refreshes the grid only on
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) { //多选图片返回的结果
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == RESULT_TAKE_PHOTO) { //拍照返回结果
            if (mPicPath == null) {
                showShortToast("拍照失败请选择图片上传");
                return;
            }
            File file = new File(mPicPath);
            // createTempFile has already made an empty file, so a zero length means no picture was
            // saved, as after a cancel. The leftover file is deleted instead of being added.
            if (file.length() <= 0) {      //空文件则删除
                if (file.exists()) {
                    file.delete();
                }
                file = null;
                return;
            } else {
                NativeImageLoader.mSelectList.add(mPicPath);
                mAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == 1 && requestCode == REQ_POVERTY) {
            if (data != null) {
                mCurrentPovertyId = data.getStringExtra("idStr");
                mTvPoverty.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == CHOOSE_CODE) {//选择视频返回结果

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    //本地选择的视频，可能较大，需要压缩
                    comPress(data);
                }
            }

        } else if (resultCode == 10) {//从列表选择相似问题返回的
            // A result code of 10 from any request is treated as carrying video extras, which are
            // applied the same way as on resume.
            if (data != null) {
                initVideoData(data);
            }
        } else if (resultCode == 11) {//新建农户返回的结果
            if (data != null) {
                // String.valueOf turns a missing extra into the text "null" rather than a null id.
                mCurrentPovertyId = String.valueOf(data.getStringExtra("poorId"));
                mTvPoverty.setText(data.getStringExtra("poorName"));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so the onResume that follows reads the video extras of the
        // new one.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selection list is static, so it is emptied here to keep the next screen instance
        // from starting with these photos.
        NativeImageLoader.mSelectList.clear();
    }

    @Override
    public void loadPoverties(List<MPoorPeople> poorPeople) {
        closeProcessDialog();
        // An empty list only shows a toast. Otherwise a picker anchored on the grid opens, and a
        // choice sets both the household id (as text) and the shown name.
        if (poorPeople.isEmpty()) {
            showShortToast("该区域无用户");
            return;
        }
        Filter filter = new Filter(this);
        filter.initComboPicker(mGridView, poorPeople);
        filter.setListener(new Filter.onResultBackListener() {
            @Override
            public void onSimpleBack(Object object) {
                MPoorPeople people = (MPoorPeople) object;
                mCurrentPovertyId = people.poor_id + "";
                mTvPoverty.setText(people.householder_name);
            }
        });
    }

    @Override
    public void onError(final String msg) {
        // Posted to the UI thread because the dialog and toast must be touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(msg);
            }
        });
    }

    @Override
    public void submitSuccess(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeProcessDialog();
                showShortToast("提交成功");
                //发送广播关闭前面的activity
                Intent i = new Intent();
                // Broadcasts the "closeActivity" action so receivers for it can close, then opens
                // the question list and finishes this screen.
                i.setAction("closeActivity");
                sendBroadcast(i);
                Intent intent = new Intent(BeginAsk.this, AskList.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void uploadVideoSuccess(String mVideoPathOnWeb) {
        // Reached either from the presenter after an upload or directly from the submit button
        // with the stored path, which is null when no video is attached.
        closeProcessDialog();
        // Stores the server path so a later submit of the same video skips the upload.
        this.mVideoPathOnWeb = mVideoPathOnWeb;
        //咨询标题
        String title = mEtTitle.getText().toString().trim();
        //咨询内容
        String content = mEtContent.getText().toString().trim();

        //产业规模
        String size = mEtSize.getText().toString().trim();

        // The first checked option replaces mIndustry. If nothing is checked, mIndustry keeps its
        // earlier value, which may be the whole comma-separated extra or null.
        List<String> radios = mRadioGroup.getCheckedValues();
        if (null != radios && !radios.isEmpty()){
            mIndustry = radios.get(0);
        }

        // Both branches validate again and open SimilarList with the same fields. Type 3 checks
        // mIndustry as the type, while the other path checks the first checked option as checkType
        // and also passes the expert id.
        if (mType == 3) {//如果是系统管理员
            if (isValidy(mIndustry, title, content, mCurrentPovertyId, "checkType", size)) {
                Intent intent = new Intent(BeginAsk.this, SimilarList.class);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("size", size);
                intent.putExtra("mVideoPathOnWeb", this.mVideoPathOnWeb);
                intent.putExtra("mIndustry", mIndustry);
                intent.putExtra("mCurrentPovertyId", mCurrentPovertyId);
                startActivity(intent);
            }
        } else {
            List<String> radio = mRadioGroup.getCheckedValues();
            String s = "";
            if (null != radio && !radio.isEmpty()) {
                s = radio.get(0);
            }
            // Here "industry" is a literal, so the category check depends only on s. With no
            // option checked, s stays "" and validation stops with the category toast.
            if (isValidy("industry", title, content, mCurrentPovertyId, s, size)) {
                Intent intent = new Intent(BeginAsk.this, SimilarList.class);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("size", size);
                intent.putExtra("mVideoPathOnWeb", this.mVideoPathOnWeb);
                intent.putExtra("mCurrentPovertyId", mCurrentPovertyId);
                intent.putExtra("mIndustry", mIndustry);
                intent.putExtra("mExpertId", mExpertId);
                startActivity(intent);
            }
        }


    }

    @Override
    public void loadTypes(List<MSimple> list) {
        // Adds one option per returned name and checks the first. A null list adds nothing, and
        // the progress dialog is closed either way.
        closeProcessDialog();
        if (null != list) {
            for (int i = 0; i < list.size(); i++) {
                mRadioGroup.append(list.get(i).name);
            }
            mRadioGroup.setItemChecked(0);
        }

    }


    /**
     * 前后摄像头是否都支持该预览高度
     */
    private boolean setSupportCameraSize(int size) {
        // Opens the back camera, records whether any preview size has this height, releases it,
        // then does the same with the front camera. True only when both match, except that when
        // the front camera cannot be opened the back camera's answer alone is returned. False when
        // the back camera cannot be opened.
        boolean findW = false;
        boolean findR = false;
        //调用相机之前释放资源
        Camera camera;
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (RuntimeException e) {
            // The camera is busy (or missing): no height can be checked.
            return false;
        }
        for (Camera.Size itemSize : camera.getParameters().getSupportedPreviewSizes()) {
            if (size == itemSize.height) {
                findW = true;
            }
        }
        camera.release();
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (RuntimeException e) {
            // Only one camera (or the second one busy): the back camera alone decides.
            return findW;
        }
        for (Camera.Size itemSize : camera.getParameters().getSupportedPreviewSizes()) {
            if (size == itemSize.height) {
                findR = true;
            }
        }
        camera.release();
        return findW && findR;
    }
    /**
     * Candidate preview heights, tried from largest to smallest by getCameraSize.
     */
    private int with960 = 960;
    private int with720 = 720;
    private int with540 = 540;
    private int with480 = 480;
    public int getCameraSize() {
        // Returns the first of 960, 720, 540 and 480 that setSupportCameraSize accepts, or
        // DensityUtil.WITH when none is accepted. If both cameras list 720 but the front lacks
        // 960, the result is 720. Each candidate tried opens and releases the cameras again.
        int cameraSize = DensityUtil.WITH;
        if (setSupportCameraSize(with960)) {
            cameraSize = with960;
        } else if (setSupportCameraSize(with720)) {
            cameraSize = with720;
        } else if (setSupportCameraSize(with540)) {
            cameraSize = with540;
        } else if (setSupportCameraSize(with480)) {
            cameraSize = with480;
        }
        return cameraSize;
    }
    /**
     * 小视频相应配置
     */
    public static void initSmallVideo() {

        // 设置拍摄视频缓存路径
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // On devices that DeviceUtils.isZte reports, a missing DCIM directory is tried under
        // "/sdcard-ext/" in place of "/sdcard/". Every other case uses DCIM directly.
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                JianXiCamera.setVideoCachePath(dcim + "/mabeijianxi/");
            } else {
                JianXiCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/", "/sdcard-ext/") + "/mabeijianxi/");
            }
        } else {
            JianXiCamera.setVideoCachePath(dcim + "/mabeijianxi/");
        }
        // 初始化拍摄
        JianXiCamera.initialize(false, null);
    }

    private void initVideoData(Intent intent) {
        // Runs on every resume and after compression or a code-10 result, so the click listener is
        // set again each time and always plays the current videoUri.
        iv_video_screenshot = (ImageView) findViewById(R.id.iv_video_screenshot);
        // Both extras may be absent. decodeFile then yields no bitmap and the preview shows
        // nothing, while the click handler still opens the player with the current videoUri.
        // Another video drops the server path of the one uploaded before, so it is uploaded too.
        if (!TextUtils.equals(videoUri, intent.getStringExtra("video_uri"))) {
            mVideoPathOnWeb = null;
        }
        videoUri = intent.getStringExtra("video_uri");
        videoScreenshot = intent.getStringExtra("video_screenshot");

        // decodeFile gives no bitmap for a null or unreadable path, so the preview is then
        // cleared.
        Bitmap bitmap = BitmapFactory.decodeFile(videoScreenshot);

        iv_video_screenshot.setImageBitmap(bitmap);
        iv_video_screenshot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BeginAsk.this, VideoPlayerActivity.class).putExtra("path", videoUri));
            }
        });
    }

    @Override
    public void getPermissionSuccess(int requestCode) {
        super.getPermissionSuccess(requestCode);
        // Routes granted permissions back to the action that asked for them: 222 for the photo,
        // 111 for the video.
        if (requestCode == 222) {
            takePhoto();
        } else if (requestCode == 111) {
            recordVideo();
        }
    }

    @Override
    public void getPermissionFail(int requestCode) {
        super.getPermissionFail(requestCode);
    }

    /**
     * 进行视频的压缩
     */
    private void comPress(Intent data) {
        if (data == null) {
            showShortToast("获取视频失败，请选择录制");
            return;
        }
        // Builds the compression settings for the picked file's path with AutoVBRMode H.264, a
        // frame-rate setting of 0, a scale of 1.0 and a thumbnail capture setting of 1.
        String source = data.getStringExtra("video_uri");
        AutoVBRMode mode = new AutoVBRMode();
        final LocalMediaConfig config = new LocalMediaConfig.Buidler()
                .setVideoPath(source)
                .captureThumbnailsTime(1)
                .doH264Compress(mode)
                .setFramerate(0)
                .setScale(1.0f)
                .build();
        // Compression runs off the UI thread, and only the progress dialog and preview updates are
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress("", "压缩中...", -1);

                    }
                });

                OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });

                // The output paths are written into the activity's own intent, so the onResume
                // calls that follow keep showing the compressed video. A new path also clears the
                // stored server path in initVideoData.
                final Intent intent = getIntent();
                intent.putExtra("video_uri", onlyCompressOverBean.getVideoPath());
                intent.putExtra("video_screenshot", onlyCompressOverBean.getPicPath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initVideoData(intent);
                    }
                });
            }
        }).start();
    }

    private void showProgress(String title, String msg, int style) {
        // The dialog is built once, spinner-style and not cancelable, using the themed constructor
        // only for a positive style; -1, as passed here, selects the default one.
        if (mProgressDialog == null) {
            if (style > 0) {
                mProgressDialog = new ProgressDialog(this, style);
            } else {
                mProgressDialog = new ProgressDialog(this);
            }
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(true);
        }
        // A title is set only when non-empty, so an earlier title would stay on the reused dialog.
        if (!StringUtils.isEmpty(title)) {
            mProgressDialog.setTitle(title);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    private void hideProgress() {
        // Safe to call before showProgress: with no dialog built yet it does nothing.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
