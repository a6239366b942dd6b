/*
 * Lets a user add text, photos and an optional video to an existing consultation, whose id comes
 * from the "consultId" intent extra, and sends them through AskBegainPresenter. Photos live in the
 * static NativeImageLoader.mSelectList: the grid adapter shows it, camera and picker results fill
 * it, and onDestroy clears it. A video arrives either from the recorder through the activity's
 * intent or from the picker after background compression, and is kept as videoUri with a
 * thumbnail. The consult button uploads that video when needed and then submits through
 * uploadVideoSuccess.
 */
package com.ixtalix.poverty.view.expert;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.pelvafen.comment.ImageGroup;
import com.pelvafen.comment.NetworkHandle;
import com.pelvafen.comment.ShowPrimaryImages;
import com.pelvafen.comment.adapter.SelectedAdapter;
import com.pelvafen.comment.other.NativeImageLoader;
import com.pelvafen.ui.BasePopupWindow;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.ui.NoScrollGridView;
import com.pelvafen.utils.DensityUtil;
import com.pelvafen.utils.DirectoryUtil;
import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.StringUtils;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MPoorPeople;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.presenter.AskBegainPresenter;
import com.ixtalix.poverty.view.VideoPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import projects.jgy.com.videolist.SelectVideoActivity;

public class AskAgain extends BaseActivity implements IBegainAsk {

	/**
	 * Request code shared by the full-size viewer and the gallery picker. When either returns
	 * RESULT_OK the grid is only refreshed, because both act on the shared selection list.
	 */
	private static final int REQ_VIEW_IMAGE = 0x110;
	/**
	 * Request code of the camera intent. Its result is handled whatever the result code, by
	 * checking the file at mPicPath.
	 */
	private static final int RESULT_TAKE_PHOTO = 0x111;

	private SelectedAdapter mAdapter;
	private NoScrollGridView mGridView;
	private BasePopupWindow mPopupWindow;
	private BasePopupWindow videoPopWindow;
	private EditText mEtContent;
	private Button mBtnConsult;
	/**
	 * Absolute path of the file handed to the camera, so the result handler can read the photo
	 * from it.
	 */
	private String mPicPath;
	private String mCurrentConsultId;
	private AskBegainPresenter mPresenter;
	private TextView mTvUpload;
	/**
	 * Local path of the current video; null when none has been chosen.
	 */
	private String videoUri;
	private String videoScreenshot;
	/**
	 * Web path returned by the last upload of videoUri; a non-null value skips the upload on the
	 * next submit.
	 */
	private String mVideoPathOnWeb;
	private ProgressDialog mProgressDialog;
	private ImageView iv_video_screenshot;
	/**
	 * Request code for the video picker, whose result is compressed before use.
	 */
	private final int CHOOSE_CODE = 1312;

	/**
	 * The three setup calls run after setContentView and in this order, because initEvents uses
	 * the grid and adapter that initView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_ask_again);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mGridView = (NoScrollGridView) findViewById(R.id.grid_view);
		// The adapter reads the static selection list directly, so images added elsewhere appear
		// after notifyDataSetChanged.
		mAdapter = new SelectedAdapter(this, NativeImageLoader.mSelectList, mGridView);
		mEtContent = (EditText) findViewById(R.id.et_content);
		mCurrentConsultId = getIntent().getStringExtra("consultId");
		mBtnConsult = (Button) findViewById(R.id.btn_consult);
		mTvUpload = (TextView) findViewById(R.id.tv_upload);
		iv_video_screenshot = (ImageView) findViewById(R.id.iv_video_screenshot);

		mPresenter = new AskBegainPresenter(this);
	}

	@Override
	protected void onCreateTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("咨询");

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.mipmap.arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell whose index equals the number of selected images opens the chooser, and
				// lower indices open the viewer at that image. With two images, positions 0 and 1
				// open the viewer and position 2 opens the chooser.
				if (position == NativeImageLoader.getSelectSize()) {
					//显示创造视图
					hideSoftInput();
					// The image chooser is built on the first tap and reused on later taps.
					if (mPopupWindow != null) {
						mPopupWindow.showAtLocation(mGridView,
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					} else {
						createPopwindow();
					}
				} else {
					//显示大图视图
					Intent intent = new Intent(AskAgain.this, ShowPrimaryImages.class);
					intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
					intent.putExtra("currentPosition", position);
					startActivityForResult(
							intent,
							REQ_VIEW_IMAGE);
				}
			}
		});

		mBtnConsult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = mEtContent.getText().toString().trim();
				// Content is trimmed first, so text made only of whitespace is rejected too.
				if ("".equals(content)) {
					showShortToast("请输入咨询内容");
					return;
				}
				showUnClickableProcessDialog(AskAgain.this);
				// The video is uploaded only when a local one exists and no web path is stored
				// for it yet. Otherwise the consult is submitted directly, with a null video path
				// if none was chosen.
				if (mVideoPathOnWeb == null && videoUri != null && !"".equals(videoUri)) {
					mPresenter.uploadVideo(videoUri);
				} else {
					showUnClickableProcessDialog(AskAgain.this);
					uploadVideoSuccess(mVideoPathOnWeb);
				}
			}
		});

		/*创建视频视图*/
		mTvUpload.setOnClickListener(new View.OnClickListener() {
							 @Override
							 public void onClick(View v) {
								 hideSoftInput();
								 // With network state 0 the user must accept a dialog before the
								 // video chooser opens; any other state opens it at once.
								 if (NetworkHandle.getNetWorkStates(AskAgain.this) == 0) {
									 final MyDialog dialog = new MyDialog(AskAgain.this,
												 "您当前网络为移动网络，上传视频可能会产生流量费用，确定上传？");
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
						 }
		);
	}

	/**
	 * 创建图片视图
	 */
	private void createPopwindow() {
		// Inflates the bottom chooser, shows it over the grid and wires its three buttons. The
		// camera button asks for permission under request code 222 when needed, the gallery picker
		// reports back under REQ_VIEW_IMAGE, and cancel only dismisses.
		View popView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.common_pic_choose_bottom, null);
		mPopupWindow = new BasePopupWindow(this, popView,
					R.style.AnimBottom, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, R.id.pop_view);
		mPopupWindow.showAtLocation(mGridView,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		//初始化按钮
		TextView tvTakePhoto = (TextView) popView.findViewById(R.id.tv_take_photo);
		TextView tvTakePicture = (TextView) popView.findViewById(R.id.tv_take_picture);
		TextView tvCancel = (TextView) popView.findViewById(R.id.tv_cancel);
		///设置监听事件
		tvTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
				String[] permissions = {Manifest.permission.CAMERA};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLackPermission(permissions)) {
					requestPermissions(permissions, 222);
				} else {
					takePhoto();
				}

			}
		});

		tvTakePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				/*打开视图*/
				NativeImageLoader.allPicNum = 9;
				Intent intent = new Intent(AskAgain.this, ImageGroup.class);
				startActivityForResult(intent, REQ_VIEW_IMAGE);
				mPopupWindow.dismiss();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * 创建拍摄或者选择视频的pop
	 */
	private void createVideoPopwindow() {
		// Reuses the image chooser layout with relabelled buttons for recording or picking a
		// video; unlike the image chooser, a new window is built on every call. Recording needs
		// camera and audio permission, requested under code 111.
		View popView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.common_pic_choose_bottom, null);
		videoPopWindow = new BasePopupWindow(this, popView,
					R.style.AnimBottom, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, R.id.pop_view);
		videoPopWindow.showAtLocation(mGridView,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		//初始化按钮
		TextView tvTakePhoto = (TextView) popView.findViewById(R.id.tv_take_photo);
		tvTakePhoto.setText("拍摄视频");
		TextView tvTakePicture = (TextView) popView.findViewById(R.id.tv_take_picture);
		tvTakePicture.setText("选择视频");
		TextView tvCancel = (TextView) popView.findViewById(R.id.tv_cancel);
		///设置监听事件
		tvTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				/*拍摄视频*/
				videoPopWindow.dismiss();
				String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLackPermission(permissions)) {
					requestPermissions(permissions, 111);
				} else {
					recordVideo();
				}
			}
		});

		/*选择视频*/
		tvTakePicture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				videoPopWindow.dismiss();
				// The picked video comes back under CHOOSE_CODE and is passed to comPress.
				Intent intent = new Intent(AskAgain.this, SelectVideoActivity.class);
				startActivityForResult(intent, CHOOSE_CODE);
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				videoPopWindow.dismiss();
			}
		});
	}

	/*以下为视频拍摄的代码*/

	/**
	 * 调用视频拍摄库
	 */
	private void recordVideo() {
		// Records at most 30 000 ms and at least 1 500 ms, at up to 20 frames per second and a
		// bitrate of 580000. The height comes from getCameraSize, which opens the cameras to test
		// their preview sizes.
		MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
					.fullScreen(true)
					.smallVideoWidth(0)
					.smallVideoHeight(getCameraSize())
					.recordTimeMax(30 * 1000)
					.recordTimeMin((int) (1.5 * 1000))
					.maxFrameRate(20)
					.videoBitrate(580000)
					.captureThumbnailsTime(1)
					.build();
		// The recorder is given this class's name. The video is later read from the "video_uri"
		// and "video_screenshot" extras, either of the activity's intent or of a result with code
		// 10.
		MediaRecorderActivity.goSmallVideoRecorder(this, AskAgain.class.getName(), config);
	}

	private void takePhoto() {
		try {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The camera is started only when some activity can handle the capture intent;
			// otherwise nothing happens.
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
				// Create the File where the photo should go
				File photoFile = createImageFile();
				// Continue only if the File was successfully created
				if (photoFile != null) {
					// The path is stored before launch because the result handler looks up the
					// photo by this path, not by the returned data.
					mPicPath = photoFile.getAbsolutePath();
					Uri photoURI;
					// Below Android N a plain file URI is passed; from N on, a FileProvider URI
					// with the package name as authority is passed.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						photoURI = Uri.fromFile(photoFile);
					} else {
						photoURI = FileProvider.getUriForFile(this, getPackageName(), photoFile);
					}
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
								photoURI);
					startActivityForResult(takePictureIntent, RESULT_TAKE_PHOTO);
				}
			}
		} catch (Exception e) {
			// Any failure, such as an IOException while creating the file, is printed and the
			// camera is not started.
			e.printStackTrace();
		}
	}

	private File createImageFile() throws IOException {
		// The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_". createTempFile then appends a
		// unique part and ".jpg", so two photos taken in the same second still get different
		// files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = new File(DirectoryUtil.getPicDirectory());
		// The picture directory is created on first use.
		if (!storageDir.isDirectory()) {
			storageDir.mkdirs();
		}
		//返回一个临时文件
		return File.createTempFile(imageFileName, ".jpg", storageDir);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches are checked in order. A viewer or picker success refreshes the grid, a camera
		// result is checked by file size, and a video pick is compressed; otherwise a result code
		// of 10 with data is read as a recorded video.
		if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
			mAdapter.notifyDataSetChanged();
		} else if (requestCode == RESULT_TAKE_PHOTO) {
			if (mPicPath == null) {
				showShortToast("拍照失败请选择图片上传");
				return;
			} else {
				File file = new File(mPicPath);
				// createTempFile leaves the file empty, so a file still empty after the camera
				// returns is deleted instead of being added to the selection.
				if (file.length() <= 0) {
					if (file.exists()) {
						file.delete();
					}
				} else {
					NativeImageLoader.mSelectList.add(mPicPath);
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == CHOOSE_CODE) {
			if (resultCode == RESULT_OK && data != null) {
				comPress(data);
			}
		} else if (resultCode == 10 && data != null) {
			initVideoData(data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent lets onResume read the video extras of the latest intent rather
		// than those of the intent that started the screen.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; if the intent carries no video extras, videoUri and the screenshot
		// path become null.
		initVideoData(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The selection list is static, so it is cleared here to keep images from carrying over to
		// the next screen that uses it.
		NativeImageLoader.mSelectList.clear();
	}

	private void hideSoftInput() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onError(final String error) {
		// Presenter callbacks are posted to the UI thread, so they may be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeProcessDialog();
				showShortToast(error);
			}
		});
	}

	@Override
	public void submitSuccess(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showShortToast("提交成功");
				closeProcessDialog();
				finish();
			}
		});
	}

	@Override
	public void uploadVideoSuccess(String mVideoPathOnWeb) {
		// Keeping the web path means that if a submit fails after the upload, the next try does
		// not upload the same video again.
		this.mVideoPathOnWeb = mVideoPathOnWeb;
		String content = mEtContent.getText().toString().trim();
		mPresenter.submitAgain(mCurrentConsultId, content, mVideoPathOnWeb, NativeImageLoader.mSelectList);
	}

	/*判断前后摄像头是否都支持该预览高度*/
	private boolean setSupportCameraSize(int with) {
		// Reports whether the given height appears among the preview heights of both the back and
		// the front camera, opening and releasing each camera in turn. If the back camera lists
		// 720 but the front one does not, 720 yields false. If the front camera cannot be opened,
		// the back camera's answer is returned.
		boolean isBackSupport = false;
		boolean isFrontSupport = false;
		Camera openBackCamera;
		try {
			openBackCamera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
		} catch (RuntimeException e) {
			// The camera is busy (or missing): no height can be checked.
			return false;
		}
		List<Camera.Size> backSizes = openBackCamera.getParameters().getSupportedPreviewSizes();
		for (Camera.Size backSize : backSizes) {
			if (with == backSize.height) {
				isBackSupport = true;
			}
		}
		openBackCamera.release();

		Camera openFrontCamera;
		try {
			openFrontCamera = Camera.open(CameraInfo.CAMERA_FACING_FRONT);
		} catch (RuntimeException e) {
			// Only one camera (or the second one busy): the back camera alone decides.
			return isBackSupport;
		}
		List<Camera.Size> fontSizes = openFrontCamera.getParameters().getSupportedPreviewSizes();
		for (Camera.Size backSize : fontSizes) {
			if (with == backSize.height) {
				isFrontSupport = true;
			}
		}
		openFrontCamera.release();
		return isBackSupport && isFrontSupport;
	}

	/**
	 * Candidate preview heights, tried from largest to smallest by getCameraSize.
	 */
	private int with960 = 960;
	private int with720 = 720;
	private int with540 = 540;
	private int with480 = 480;

	public int getCameraSize() {
		// Starts from DensityUtil.WITH, which is returned only when none of the four heights
		// passes on both cameras. If 960 fails and 720 passes, 720 is returned and the lower sizes
		// are not tested. Each test opens both cameras again.
		int with = DensityUtil.WITH;
		//优先选择960的尺寸
		if (setSupportCameraSize(with960)) {
			with = with960;
		} else if (setSupportCameraSize(with720)) {
			with = with720;
		} else if (setSupportCameraSize(with540)) {
			with = with540;
		} else if (setSupportCameraSize(with480)) {
			with = with480;
		}
		return with;
	}

	private void initVideoData(Intent data) {
		// Another video drops the web path of the one uploaded before, so it is uploaded too.
		if (!TextUtils.equals(videoUri, data.getStringExtra("video_uri"))) {
			mVideoPathOnWeb = null;
		}
		videoUri = data.getStringExtra("video_uri");
		videoScreenshot = data.getStringExtra("video_screenshot");
		// The thumbnail is decoded from the screenshot path. The click listener reads videoUri
		// when tapped, so it plays the latest video.
		Bitmap bitmap = BitmapFactory.decodeFile(videoScreenshot);
		iv_video_screenshot.setImageBitmap(bitmap);
		iv_video_screenshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AskAgain.this, VideoPlayerActivity.class).putExtra("path", videoUri));
			}
		});
	}

	/**
	 * 压缩
	 */
	private void comPress(Intent data) {
		// Compresses the picked video to H.264 with AutoVBRMode at scale 1.0 on a new thread, so
		// the work runs off the UI thread. The progress dialog and the result are posted back to
		// the UI thread.
		if (data == null) {
			showShortToast("获取视频失败，请选择录制");
			return;
		}
		/*获取所选视频的路径*/
		String path = data.getStringExtra("video_uri");
		AutoVBRMode mode = new AutoVBRMode();
		final LocalMediaConfig config = new LocalMediaConfig.Buidler()
					.setVideoPath(path)
					.captureThumbnailsTime(1)
					.doH264Compress(mode)
					.setFramerate(0)
					.setScale(1.0f)
					.build();
		new Thread(new Runnable() {
			@Override
			public void run() {
				AskAgain.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Theme -1 makes showProgress use the default dialog style.
						showProgress("", "压缩中...", -1);
					}
				});

				final LocalMediaCompress localMediaCompress = new LocalMediaCompress(config);
				final OnlyCompressOverBean onlyCompressOverBean = localMediaCompress.startCompress();
				AskAgain.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
					}
				});
				// The compressed paths are written into the activity's own intent, so the later
				// call to initVideoData in onResume keeps this video instead of restoring the
				// earlier one.
				final Intent intent = getIntent();
				intent.putExtra("video_uri", onlyCompressOverBean.getVideoPath());
				intent.putExtra("video_screenshot", onlyCompressOverBean.getPicPath());
				AskAgain.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initVideoData(intent);
					}
				});
			}
		}).start();
	}

	private void showProgress(String title, String msg, int theme) {
		// The dialog is built once and reused; a positive theme picks the themed constructor, and
		// any other value picks the default one. The user cannot cancel it, so hideProgress has to
		// close it.
		if (null == mProgressDialog) {
			if (theme > 0) {
				mProgressDialog = new ProgressDialog(this, theme);
			} else {
				mProgressDialog = new ProgressDialog(this);
			}
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setIndeterminate(true);
		}
		if (!StringUtils.isEmpty(title)) {
			mProgressDialog.setTitle(title);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	private void hideProgress() {
		// The dialog exists only after showProgress has run once.
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void loadTypes(List<MSimple> data) {

	}

	@Override
	public void loadPoverties(List<MPoorPeople> data) {

	}

	@Override
	public void getPermissionSuccess(int requestCode) {
		// Routes granted permissions by the request codes used above: 222 for the photo camera,
		// 111 for the video recorder.
		super.getPermissionSuccess(requestCode);
		if (requestCode == 222) {
			takePhoto();
		} else if (requestCode == 111) {
			recordVideo();
		}
	}

	@Override
	public void getPermissionFail(int requstCode) {
		super.getPermissionFail(requstCode);
	}
}
