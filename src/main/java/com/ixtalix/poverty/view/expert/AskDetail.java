/*
 * Shows one consultation thread between a user and an expert. Intent extras fill the question
 * header, and a "details" list, when passed, fills the message list directly; otherwise onResume,
 * swipe-to-refresh and push notifications ask AskDetailPresenter to load the thread, and the
 * presenter answers through the IAskDetailView callbacks. The loaded status code drives setState,
 * which shows or hides the follow-up and phone buttons, the right-hand finish action and appended
 * notices. User actions (finish, rate, call, mark resolved, choose another expert) go through the
 * presenter and are acknowledged by callbacks such as terminteSuccess, addScoreSuccess and
 * addTelRecode, which close the progress dialog opened before the request.
 */
package com.ixtalix.poverty.view.expert;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.comment.NetworkHandle;
import com.pelvafen.ui.FlexibleRatingBar;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.ui.autoRecyclerView.AutoLoadRecyclerView;
import com.pelvafen.utils.DateUtil;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.adapter.AskDetailAdapter;
import com.ixtalix.poverty.bean.MAsk;
import com.ixtalix.poverty.bean.MPicture;
import com.ixtalix.poverty.common.ActImageShow;
import com.ixtalix.poverty.common.AskOverDialog;
import com.ixtalix.poverty.common.PushService;
import com.ixtalix.poverty.common.VideoPlayer;
import com.ixtalix.poverty.presenter.AskDetailPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AskDetail extends BaseActivity implements IAskDetailView {
    private Button mBtnConsult;
    private Button mBtnPhone;
    private Button mBtnAskResolved;
    private String mMobile;
    /**
     * Status codes compared with the "status" value from loadAskDetail or set by terminteSuccess;
     * setState also handles 5, 6 and -3, which have no constant here.
     */
    public static final int STATUS_OVER = 0;
    public static final int STATUS_BACK = -1;
    public static final int STATUS_OVER_TIME = -2;
    public static final int STATUS_JUST_OVER = 7;
    public static final int STATUS_SCORED = 8;
    public static final int STATUS_NO_SCORE = 9;
    /**
     * Request code for the ACTION_CALL activity; the permission request uses the separate literal
     * 111.
     */
    private static final int REQ_CALL = 1;
    private AutoLoadRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Backing list for mAdapter, which was built around this instance, so every change is made in
     * place and followed by notifyDataSetChanged.
     */
    private List<MAsk> mList;
    private AskDetailAdapter mAdapter;
    /**
     * Toolbar title, set in onCreateTitleBar and overwritten by loadAskDetail with the expert
     * name; initView uses a local of the same name for the question title.
     */
    TextView tvTitle;
    private TextView mTvRight;
    private AskDetailPresenter presenter;
    private String mConsultId;
    private String mExpertId;
    private LinearLayout llConsult, mLlRating, llAskResolved;
    private LinearLayout mLlCard;
    /**
     * Parsed from the "userScore" extra; stays 0 when the extra is missing or not a number, and is
     * what the read-only rating bar shows.
     */
    private int mUserScore;
    /**
     * When the loaded know_status is 1, setState hides the follow-up and phone buttons whatever
     * the status.
     */
    private int mKnowStatus;
    /**
     * Thread passed in the "details" extra; when non-null it is shown as is, no network load
     * happens in onResume or on swipe, and the finish action is hidden.
     */
    private List<MAsk> mDetails;
    private String industry;
    private String mTitle;
    private String mContent;
    /**
     * -1 when the extra is absent; any value of 0 or more hides the resolved panel.
     */
    private int isOver;
    private int mStatus;
    private String size;
    private String poorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expert_ask_detail);
        initView();
        onCreateTitleBar();
        initEvents();

    }

    /**
     * Binds the views, connects the adapter to mList and reads every intent extra; the follow-up
     * and phone buttons start hidden until a loaded status allows them.
     */
    @Override
    protected void initView() {
        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mList = new ArrayList<>();
        mRecyclerView = (AutoLoadRecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new AskDetailAdapter(mList);
        LinearLayoutManager manger = new LinearLayoutManager(this);
        manger.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manger);
        mRecyclerView.setAdapter(mAdapter);
        presenter = new AskDetailPresenter(this);
        mBtnConsult = (Button) findViewById(R.id.btn_consult);
        mBtnPhone = (Button) findViewById(R.id.btn_phone);
        llAskResolved = (LinearLayout) findViewById(R.id.ll_ask_resolved);
        mBtnAskResolved = (Button) findViewById(R.id.btn_ask_resolved);

        Intent intent = getIntent();
        mConsultId = intent.getStringExtra("consultId");
        isOver = intent.getIntExtra("isOver", -1);
        String score = intent.getStringExtra("userScore");
        // Integer.valueOf throws on null or non-numeric text; the catch leaves mUserScore at its
        // default 0.
        try {
            mUserScore = Integer.valueOf(score);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String createTime = intent.getStringExtra("createTime");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        mTitle = intent.getStringExtra("title");
        tvTitle.setText(mTitle);
        mContent = intent.getStringExtra("content");
        tvContent.setText(mContent);
        TextView tvCollpseTitle = (TextView) findViewById(R.id.tv_collpse_title);
        tvCollpseTitle.setText(intent.getStringExtra("title"));
        TextView data = (TextView) findViewById(R.id.begain_date);
        data.setText(createTime);
        mLlCard = (LinearLayout) findViewById(R.id.ll_card);
        setBtnConsult(false);

        // A similar question offers only the resolved panel instead of follow-up and phone; the
        // isOver check below can hide the panel again.
        if ("1".equals(intent.getStringExtra("isSimilar"))) {
            llAskResolved.setVisibility(View.VISIBLE);
            mBtnConsult.setVisibility(View.GONE);
            mBtnPhone.setVisibility(View.GONE);
        }
        if (isOver >-1) {
            llAskResolved.setVisibility(View.GONE);

        }
        size = intent.getStringExtra("size");
        mExpertId = intent.getStringExtra("expertId");
        industry = intent.getStringExtra("industry");
        //贫困户id
        poorId = intent.getStringExtra("poorId");
        try {
            // Unchecked cast; a failed read leaves mDetails null, which switches the screen to
            // loading from the presenter.
            mDetails = (List<MAsk>) intent.getSerializableExtra("details");
        } catch (Exception e) {

        }
        // A preloaded thread is shown at once, since no later load will fill the list.
        if (mDetails != null) {
            mList.addAll(mDetails);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDetails == null) {
            presenter.loadAskDetail(mConsultId);
        }
    }

    /**
     * Builds the toolbar; the right-hand finish action is offered only for server-loaded threads,
     * which depends on initView having read mDetails already.
     */
    @Override
    protected void onCreateTitleBar() {
        tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText("咨询详情");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });


        mTvRight = (TextView) findViewById(R.id.tv_right);
        if (mDetails != null) {
            mTvRight.setVisibility(View.GONE);
        } else {
            mTvRight.setVisibility(View.VISIBLE);
        }
        mTvRight.setText("完成咨询");

        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK sends terminal with 1 and Cancel sends it with 0; both paths open a blocking
                // progress dialog that terminteSuccess closes.
                final AskOverDialog dialog = new AskOverDialog(AskDetail.this, "是否解决问题?");
                dialog.show();
                dialog.setClickListener(new AskOverDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        dialog.dismiss();
                        showUnClickableProcessDialog(AskDetail.this);
                        presenter.terminal(mConsultId, 1);
                    }

                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                        showUnClickableProcessDialog(AskDetail.this);
                        presenter.terminal(mConsultId, 0);
                    }
                });

            }
        });
    }

    /**
     * Wires every click, refresh, adapter and push listener; must run after initView because it
     * uses the views and adapter created there.
     */
    @Override
    protected void initEvents() {
        mBtnConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens AskAgain to post a follow-up on the same consultation.
                Intent intent = new Intent(AskDetail.this, AskAgain.class);
                intent.putExtra("consultId", mConsultId);
                startActivity(intent);
            }
        });
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A preloaded thread has nothing to fetch, so the spinner is stopped at once;
                // otherwise loadAskDetail or loadAskDetailError stops it.
                if (mDetails == null) {
                    presenter.loadAskDetail(mConsultId);
                } else {
                    mSwipeRefresh.setRefreshing(false);
                }
            }
        });
        mAdapter.setScoreListener(new AskDetailAdapter.ScoreListener() {
            @Override
            public void onScore(String result) {
                showUnClickableProcessDialog(AskDetail.this);
                // The adapter's inline rating sends the same addScore request as the rating
                // panel's button.
                presenter.addScore(mConsultId, result, 1);
            }

            @Override
            public void onChoice(int pos) {
                // ExpertList gets the consultation id and type 1 so another expert can be chosen
                // for this consultation.
                Intent intent = new Intent(AskDetail.this, ExpertList.class);
                intent.putExtra("consultId", mConsultId);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        mAdapter.setPictureClickListenerL(new AskDetailAdapter.OnPictureClickListener() {
            @Override
            public void onItemClick(List<MPicture> pictures, String url, int pos) {

                play(pictures, url, pos);
            }
        });
        mAdapter.setCopyListener(new AskDetailAdapter.CopyListener() {
            @Override
            public void OnShowCopyWindow(View v, int x, int y) {
                showCopyWindow(v, x, y);
            }
        });
        // Returns true when a reload was started and false once this activity is finishing.
        PushService.setRefreshListener(new PushService.RefreshListener() {
            @Override
            public boolean onRefresh() {
                if (AskDetail.this != null && !AskDetail.this.isFinishing()) {
                    presenter.loadAskDetail(mConsultId);
                    return true;
                }
                return false;
            }
        });
        mBtnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first; a null or empty mMobile ends with a toast before
                // any request, otherwise the call record is sent and addTelRecode places the call.
                final MyDialog dialog= new MyDialog(AskDetail.this, "是否确定拨打专家电话");
                dialog.show();
                dialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        dialog.dismiss();
                        //判断手机号是否为空
                        if(mMobile==null || "".equals(mMobile))
                        {
                            showShortToast("暂时没有提供电话,不能电话咨询");
                            return;
                        }
                        showUnClickableProcessDialog(AskDetail.this);
                        presenter.addTelRecord(mConsultId);
                    }

                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                    }
                });

            }
        });

        llConsult = (LinearLayout) findViewById(R.id.ll_consult);
        // The collapsed card and the expanded consult panel toggle each other: tapping either one
        // swaps which is visible.
        mLlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llConsult.setVisibility(View.VISIBLE);
                mLlCard.setVisibility(View.GONE);
            }
        });
        llConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llConsult.setVisibility(View.GONE);
                mLlCard.setVisibility(View.VISIBLE);
            }
        });

        //问题已解决
        mBtnAskResolved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the resolved request, then without waiting for resolvedSuccess broadcasts
                // ExitToMain, opens AskList and finishes.
                presenter.resolved(industry, mTitle, mContent, poorId, Consts.userId, null, size, null, mConsultId);
                Intent intent = new Intent();
                intent.setAction("ExitToMain");
                sendBroadcast(intent);
                Intent intent1 = new Intent(AskDetail.this, AskList.class);
                startActivity(intent1);
                finish();

            }
        });
    }

    /**
     * 复制字符串到剪贴板
     */
    private void copyText(String copyText) {
        // The clip has no label; the toast confirms the copy.
        ClipData textCd = ClipData.newPlainText(null, copyText);
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(textCd);
        showShortToast("复制成功");
    }


    private void showPic(List<MPicture> list, int pos) {
        // ActImageShow receives the picture list and the index to start from.
        Intent intent = new Intent(this, ActImageShow.class);
        intent.putExtra("pictureList", (Serializable) list);
        intent.putExtra("currentPosition", pos);
        startActivity(intent);
    }

    /**
     * Position 0 with a non-empty url means the first tile is the video. E.g. with a video url and
     * tiles video, p1, p2, tapping pos 2 drops the video tile and opens p1, p2 at index 1. With no
     * url every tile is a picture and pos is used unchanged.
     */
    private void play(List<MPicture> list, final String url, int pos) {
        if (pos == 0 && url != null && !"".equals(url)) {
            // A state of 0 is treated as mobile data, so a confirmation about data charges comes
            // before playback; any other state plays at once.
            if (NetworkHandle.getNetWorkStates(this) == 0) {
                final MyDialog dialog = new MyDialog(this, "您当前网络为移动网络，播放视频可能会产生流量费用，确定播放？");
                dialog.show();
                dialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        dialog.dismiss();
                        //视频播放
                        Intent videoIntent = new Intent(AskDetail.this, VideoPlayer.class);
                        videoIntent.putExtra("url", url);
                        videoIntent.putExtra("title", mTitle);
                        startActivity(videoIntent);
                    }

                    @Override
                    public void onButtonCancel() {
                        dialog.dismiss();
                    }
                });
            } else {
                //视频播放
                Intent intent = new Intent(this, VideoPlayer.class);
                intent.putExtra("url", url);
                intent.putExtra("title", mTitle);
                startActivity(intent);
            }
        } else if (url != null && !"".equals(url)) {
            // subList is only a view; copying it into an ArrayList gives ActImageShow a
            // Serializable list.
            List<MPicture> list1 = new ArrayList<>(list.subList(1, list.size()));
            showPic(list1, pos - 1);
        } else {
            showPic(list, pos);
        }
    }


    //显示自定义的复制popwindow
    private void showCopyWindow(View tv, int xInWindow, int yInWindow) {
        // Shows a Copy button over a long-pressed text view; the popup is focusable and closes on
        // an outside touch, which needs a background drawable on older platform versions.
        final View contentView = getLayoutInflater().inflate(R.layout.copy_popwindow, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        Bitmap bm = null;
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));
        final Button btnCopy = (Button) contentView.findViewById(R.id.btn_copy);

        final String mCopiedText;
        // (0, 0) means no touch point was given, so the popup drops below the view; otherwise it
        // is centred on the point and raised by the button height plus 20 px. E.g. point (300,
        // 500) with a 120x60 button puts it at (240, 420).
        if (xInWindow == 0 && yInWindow == 0) {
            mPopupWindow.showAsDropDown(tv);
        } else {
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            // Measuring with unspecified specs gives the button's natural size before it has been
            // laid out.
            btnCopy.measure(0, 0);
            int spaceToLeft = 20;
            int h = btnCopy.getMeasuredHeight();
            int w = btnCopy.getMeasuredWidth();
            mPopupWindow.showAtLocation(tv, Gravity.NO_GRAVITY, xInWindow - w / 2, yInWindow - (h + spaceToLeft));
        }

        // The text is read when the popup opens, so later changes to the view do not change what
        // is copied; tv must be a TextView for the cast.
        mCopiedText = ((TextView) tv).getText().toString();
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(mCopiedText);
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }


            }
        });
    }

    /**
     * Shows the editable rating panel; its button refuses a rating of 0 and otherwise sends the
     * star count, cut to an int, through addScore.
     */
    private void addScoreItem(boolean is) {
        if (!is) {
            return;
        }
        mLlRating = (LinearLayout) findViewById(R.id.ll_rating);
        mLlRating.setVisibility(View.VISIBLE);
        Button btnRating = (Button) findViewById(R.id.btn_rating);
        final FlexibleRatingBar ratingBar = (FlexibleRatingBar) findViewById(R.id.rating_bar);

        btnRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int star = (int) ratingBar.getRating();
                if (star == 0) {
                    showShortToast("请打分");
                } else {
                    showUnClickableProcessDialog(AskDetail.this);
                    presenter.addScore(mConsultId, String.valueOf(star), 1);
                }
            }
        });
    }

    /**
     * Shows the rating panel read-only with mUserScore and hides its submit button.
     */
    private void showScoreItem(boolean is) {
        if (!is) {
            return;
        }
        mLlRating = (LinearLayout) findViewById(R.id.ll_rating);
        mLlRating.setVisibility(View.VISIBLE);
        Button btnRating = (Button) findViewById(R.id.btn_rating);
        btnRating.setVisibility(View.GONE);
        FlexibleRatingBar ratingBar = (FlexibleRatingBar) findViewById(R.id.rating_bar);
        ratingBar.setRating(mUserScore);
        ratingBar.setIsIndicator(true);
    }

    //根据状态设置界面状态
    private void setState() {
        // Maps mStatus to the screen: only 5 and 6 show the follow-up and phone buttons, finished
        // statuses hide the finish action, and rejection (-1) or timeout (-2) append a notice row.
        // Since loadAskDetail clears mList first, each load adds at most one notice.
        switch (mStatus) {
            case STATUS_OVER:
                setBtnConsult(false);
                setRightBtnGone();
                showScoreItem(false);
                break;
            case 5:
                setBtnConsult(true);
                break;
            case 6:
                setBtnConsult(true);
                break;
            case STATUS_BACK://被拒绝
                addchoiceDoctorBack();
                setBtnConsult(false);
                break;
            case STATUS_OVER_TIME://超时
                addchoice();
                setBtnConsult(false);
                break;
            case STATUS_SCORED://已评分
                setBtnConsult(false);
                setRightBtnGone();
                showScoreItem(false);
                break;
            case -3:
            case STATUS_JUST_OVER:
            case STATUS_NO_SCORE://是否评分
                setBtnConsult(false);
                addScoreItem(false);
                setRightBtnGone();
                break;
            default:
                setBtnConsult(false);
                break;
        }
        // know_status 1 overrides the switch and hides the follow-up and phone buttons.
        if (mKnowStatus == 1) {
            setBtnConsult(false);
        }
    }

    /**
     * The follow-up and phone buttons always share one visibility.
     */
    private void setBtnConsult(boolean is) {
        if (!is) {
            mBtnConsult.setVisibility(View.GONE);
            mBtnPhone.setVisibility(View.GONE);
        } else {
            mBtnConsult.setVisibility(View.VISIBLE);
            mBtnPhone.setVisibility(View.VISIBLE);
        }
    }

    private void setRightBtnGone() {
        mTvRight.setVisibility(View.GONE);
    }

    private void addchoice() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Builds a row with user_type 5 and the current time, appended after the loaded messages;
        // it disappears at the next load, which clears mList.
        MAsk bean = new MAsk();
        bean.user_type = 5;
        bean.publishTime = DateUtil.getCurrentDate("MM月dd日 HH:mm");
        bean.content = "您选择的专家未响应，请您重新选择专家，若您没有重新选择，则默认继续等待！";
        mList.add(bean);
        mAdapter.notifyDataSetChanged();

    }

    private void addchoiceDoctorBack() {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Same as addchoice, with the text for an expert who returned the consultation.
        MAsk bean = new MAsk();
        bean.user_type = 5;
        bean.publishTime = DateUtil.getCurrentDate("MM月dd日 HH:mm");
        bean.content = "您选择的专家已退回您的咨询，请点击下面重新选择专家！";
        mList.add(bean);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Replaces the whole thread with the map's "list" and reads status, know_status, mobile and
     * name; status and know_status must be Integers because they are unboxed.
     */
    @Override
    public void loadAskDetail(final Map<String, Object> map) {
        //数据加载到界面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mList.clear();
                // Auto-load is turned off because the thread arrives in one piece, not in pages.
                mRecyclerView.setIsLoadEnable(false);
                mSwipeRefresh.setRefreshing(false);

                List<MAsk> list = (List<MAsk>) map.get("list");
                mRecyclerView.setResultSize(list.size());
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                mStatus = (Integer) map.get("status");
                mKnowStatus = (Integer) map.get("know_status");
                mMobile = (String) map.get("mobile");
                String expertName = (String) map.get("name");
                if (expertName != null && !"".equals(expertName)) {
                    String title;
                    //已完成
                    if (mStatus == STATUS_OVER || mStatus == STATUS_JUST_OVER || mStatus == STATUS_SCORED || mStatus == STATUS_NO_SCORE) {
                        title = "咨询" + expertName;
                        // Titles over 10 characters are cut to 10 plus "..."; e.g. the 4-character
                        // "in progress" prefix plus an 8-character name gives 12, shown as the
                        // first 10 and "...".
                        if (title.length() > 10) {
                            title = title.substring(0, 10) + "...";
                        }
                        tvTitle.setText(title);
                    } else {
                        title = "正在咨询" + expertName;
                        if (title.length() > 10) {
                            title = title.substring(0, 10) + "...";
                        }
                        tvTitle.setText(title);
                    }
                }
                // Runs after the list is filled so any notice row lands below the messages.
                setState();
            }
        });
    }

    @Override
    public void loadAskDetailError(final String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(error);
                mRecyclerView.setResultSize(0);
                mSwipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Runs after the call record is stored: on API 23+ without CALL_PHONE it requests the
     * permission with code 111 and onRequestPermissionsResult places the call; otherwise it dials
     * mMobile at once.
     */
    @Override
    public void addTelRecode() {
        closeProcessDialog();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                isLackPermission(new String[]{Manifest.permission.CALL_PHONE})) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 111);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mMobile));
            startActivityForResult(intent, REQ_CALL);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only an explicit grant places the call; a denial does nothing.
        if (requestCode == 111) {
            //检查权限是否授权
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mMobile));
                startActivityForResult(intent, REQ_CALL);
            }
        } else if (requestCode == 101) {
            int f = grantResults[0];
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * isDelete 1 keeps the screen and moves to STATUS_JUST_OVER; any other value sets STATUS_OVER
     * and finishes. setState runs in both cases, hiding the buttons and the finish action.
     */
    @Override
    public void terminteSuccess(Map map) {
        closeProcessDialog();
        int result = (Integer) map.get("isDelete");
        showShortToast((String) map.get("result"));
        if (result == 1) {
            mStatus = STATUS_JUST_OVER;
        } else {
            mStatus = STATUS_OVER;
            finish();
        }
        setState();

    }

    /**
     * Posted to the UI thread so it can be called from a background callback; closes whichever
     * progress dialog is open.
     */
    @Override
    public void onError(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                closeProcessDialog();
                showShortToast(msg);
            }
        });
    }

    /**
     * Takes the score from the rating bar, not from the reply, then locks the bar and hides its
     * submit button.
     */
    @Override
    public void addScoreSuccess(String resultMsg) {
        closeProcessDialog();
        showShortToast(resultMsg);
        FlexibleRatingBar ratingBar = (FlexibleRatingBar) findViewById(R.id.rating_bar);
        mUserScore = (int) ratingBar.getRating();
        ratingBar.setIsIndicator(true);
        Button btnRating = (Button) findViewById(R.id.btn_rating);
        btnRating.setVisibility(View.GONE);
    }

    /**
     * Broadcasts ExitToMain so screens listening for it can close, then finishes this one.
     */
    @Override
    public void resolvedSuccess(String str) {
                closeProcessDialog();
                Intent intent = new Intent();
                intent.setAction("ExitToMain");
                sendBroadcast(intent);

                AskDetail.super.finish();
                finish();
    }
}
