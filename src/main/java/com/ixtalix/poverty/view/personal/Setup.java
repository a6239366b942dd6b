/*
 * Settings screen with two actions: clearing Glide's photo cache and installing an app update. The
 * cache size shown is the total length of files directly inside Glide's photo cache directory, in
 * megabytes, and it is recomputed after a confirmed clear. On startup it reads the installed
 * version code and name and sends the code to NewsModel.update. If the answer reports an update,
 * it stores the download URL and message and shows the update indicator. Tapping the update row
 * then asks for confirmation and starts UpdateServiceComponent with the URL, a fixed file name and
 * the message.
 */
package com.ixtalix.poverty.view.personal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvafen.BaseActivity;
import com.pelvafen.ui.MyDialog;
import com.pelvafen.utils.FileUtils;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MUpdates;
import com.ixtalix.poverty.common.UpdateServiceComponent;
import com.ixtalix.poverty.model.NewsModel;
import com.ixtalix.poverty.model.OnResultListener;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置界面
 */
public class Setup extends BaseActivity {
	private TextView mTvCacheSize;
	private LinearLayout mLlClearCache;
	private LinearLayout mLlUpdate;
	private TextView mTvVersionName;
	private ImageView mIvNews;
	/**
	 * Full download URL built in the update callback. It stays null unless an update is reported.
	 */
	private String mUrl;
	private String mMessage;
	/**
	 * Becomes true only when the update callback reports an update. Until then, and after any
	 * error, tapping the update row just says the app is current.
	 */
	private boolean isUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_setup);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mLlClearCache = (LinearLayout) findViewById(R.id.ll_clear_cache);
		mTvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
		mTvCacheSize.setText(getCacheSize() + "M");
		mLlUpdate = (LinearLayout) findViewById(R.id.ll_update);
		mIvNews = (ImageView) findViewById(R.id.iv_update);
		mTvVersionName = (TextView) findViewById(R.id.tv_verson_name);
		checkUpdate();
	}

	@Override
	protected void onCreateTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("设置");
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setNavigationIcon(R.mipmap.arrow_left);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Setup.this.finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		mLlClearCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final MyDialog dialog = new MyDialog(Setup.this, "您真的要清理缓存吗?");
				dialog.show();
				dialog.setClickListener(new MyDialog.ClickListener() {

					@Override
					public void onButtonOk() {
						FileUtils.deleteDirectory(Glide
								.getPhotoCacheDir(Setup.this
										.getApplicationContext()));
						// After the directory is deleted, listFiles may return null, and the label
						// then shows 0.00M.
						mTvCacheSize.setText(getCacheSize() + "M");
						dialog.dismiss();
					}

					@Override
					public void onButtonCancel() {
						dialog.dismiss();
					}
				});
			}
		});

		mLlUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isUpdate) {
					showDialog(mMessage, mUrl);
				} else {
					Setup.this.showShortToast("当前已是最新版本");
				}
			}
		});
	}

	public void checkUpdate() {
		NewsModel mModel = new NewsModel();
		PackageManager pm = this.getPackageManager();
		// Stays 0 if the package lookup fails, and 0 is still sent to the update check.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
					0);
			versionCode = packageInfo.versionCode;
			String versonName = packageInfo.versionName;
			mTvVersionName.setText("当前版本v" + versonName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mModel.update(versionCode, new OnResultListener() {

			@Override
			public void onSuccess(Object value) {
				MUpdates mUpdates = (MUpdates) value;
				// If no update is reported, the fields and the indicator are left unchanged.
				if (!mUpdates.isUpdate) {
					return;
				} else {
					isUpdate = true;
				}
				// apk_url is appended to a fixed server prefix, so it is treated as a path
				// relative to that server.
				mUrl = "http://api.example:8181/" + mUpdates.apk_url;
				mMessage = mUpdates.update_message;
				mIvNews.setVisibility(View.VISIBLE);
			}

			@Override
			public void onError(String errorValue) {

			}
		});
	}

	private void showDialog(final String message, final String apkUrl) {
		final MyDialog dialog = new MyDialog(this, "升级提示\n" + message);
		dialog.show();
		dialog.setClickListener(new MyDialog.ClickListener() {

			@Override
			public void onButtonOk() {
				dialog.dismiss();
				Intent intent = new Intent(Setup.this,
						UpdateServiceComponent.class);
				intent.putExtra("apkUrl", apkUrl);
				intent.putExtra("apkName", "poverty.apk");
				intent.putExtra("updateMsg", message);
				startService(intent);
			}

			@Override
			public void onButtonCancel() {
				dialog.dismiss();
			}
		});

	}

	// 获得缓存大小
	private String getCacheSize() {
		File[] files = Glide.getPhotoCacheDir(getApplicationContext())
				.listFiles();
		// listFiles returns null when the directory is missing or cannot be listed, and that
		// counts as an empty cache.
		if (files == null)
			return "0.00";

		long size = 0;

		// Only the files directly inside the directory are summed. For a subdirectory, length()
		// does not include its contents.
		for (int i = 0; i < files.length; i++) {
			size = size + files[i].length();
		}
		// Bytes are divided by 1024 twice and formatted to two decimals. For example, 1572864
		// bytes becomes 1.50.
		return new DecimalFormat("0.00").format(size / 1024d / 1024d);
	}
}
