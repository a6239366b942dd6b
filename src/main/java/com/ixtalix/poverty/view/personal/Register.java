/*
 * Collects a mobile number, an image captcha, an SMS code, a city, a county and a password entered
 * twice, then registers through PersonalPresenter. The captcha image is loaded with Glide from a
 * URL built from the mobile number. Requesting the SMS code needs both the number and the captcha,
 * and success starts a 60-second countdown on the button. City and county pickers ask
 * PersonalDetailPresenter for a list, and the answer returns through getCityCounty, which opens a
 * Filter picker. Picking a city clears the county. Any error reloads the captcha. A successful
 * registration closes the screen and broadcasts the closeLogin action.
 */
package com.ixtalix.poverty.view.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvafen.App;
import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MSimple;
import com.ixtalix.poverty.bean.MUser;
import com.ixtalix.poverty.common.Filter;
import com.ixtalix.poverty.presenter.PersonalDetailPresenter;
import com.ixtalix.poverty.presenter.PersonalPresenter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Register extends BaseActivity implements IRegister, IPersonalDetail {
	private TextView mTvUsername;
	private TextView mTvPassword;
	private TextView mTvCity;
	private LinearLayout mLlCity;
	private LinearLayout mLlCounty;
	private TextView mTvCounty;
	private TextView mTvPasswordAgain;
	private Button mBtnRegister;
	private PersonalPresenter mPresenter;
	private Button mBtnGetVertifyCode;
	private TextView mTvVertifyCode;
	private Button mBtnRrefresh;
	private ImageView mIvSecurityCode;
	private TextView mTvSecurityCode;
	/**
	 * Id of the chosen city. It is null until a city is picked, and it is sent as the parent when
	 * the county list is requested.
	 */
	private String mCurrentCityId;
	/**
	 * Id of the chosen county. It is reset to null whenever a new city is picked.
	 */
	private String mCurrentCountyId;
	private PersonalDetailPresenter mPersonalDetailPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_register);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mTvUsername = (TextView) findViewById(R.id.et_username);
		mTvPassword = (TextView) findViewById(R.id.et_password);
		mTvCity = (TextView) findViewById(R.id.tv_city);
		mLlCity = (LinearLayout) findViewById(R.id.ll_city);
		mLlCounty = (LinearLayout) findViewById(R.id.ll_county);
		mTvCounty = (TextView) findViewById(R.id.tv_county);
		mTvPasswordAgain = (TextView) findViewById(R.id.et_password_again);
		mPresenter = new PersonalPresenter(this);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mPersonalDetailPresenter = new PersonalDetailPresenter(this);
		mBtnGetVertifyCode = (Button) findViewById(R.id.btn_vertifyCode);
		mTvVertifyCode = (TextView) findViewById(R.id.et_vertifyCode);
		mTvSecurityCode = (TextView) findViewById(R.id.et_security_code);
		mBtnRrefresh = (Button) findViewById(R.id.btn_refresh);
		mIvSecurityCode = (ImageView) findViewById(R.id.iv_security_code);
		// Loads the first captcha with whatever the username field holds when the view is set up.
		getSecurityCode();
	}

	protected void onCreateTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("注册");
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setNavigationIcon(R.mipmap.arrow_left);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Register.this.finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		mBtnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String username = mTvUsername.getText().toString().trim();
				String password = mTvPassword.getText().toString().trim();
				String passwordAgain = mTvPasswordAgain.getText().toString()
						.trim();
				String vertifyCode = mTvVertifyCode.getText().toString().trim();
				String city = mTvCity.getText().toString().trim();
				String county = mTvCounty.getText().toString().trim();

				// Register is sent only when every field passes isValidy, and a blocking progress
				// dialog is shown until a presenter callback closes it.
				if (isValidy(username, password, passwordAgain, vertifyCode,
						city, county)) {
					Register.this.showUnClickableProcessDialog(Register.this);
					mPresenter
							.register(username, password, 1, vertifyCode, city,
									mCurrentCityId, county, mCurrentCountyId);
				}

			}
		});

		mLlCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Register.this.showUnClickableProcessDialog(Register.this);
				mPersonalDetailPresenter.getCityCounty(null,
						PersonalDetail.TYPE_CITY);
			}
		});

		mLlCounty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Register.this.showUnClickableProcessDialog(Register.this);
				// Sends the current city id. If no city has been picked yet, this is null.
				mPersonalDetailPresenter.getCityCounty(mCurrentCityId,
						PersonalDetail.TYPE_COUNTY);

			}
		});

		mBtnGetVertifyCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = mTvUsername.getText().toString().trim();

				String securityCode = mTvSecurityCode.getText().toString()
						.trim();
				if ("".equals(mobile)) {
					showShortToast("请输入手机号");
				} else if ("".equals(securityCode)) {
					showShortToast("请输入图形验证码");
				} else {
					Register.this.showUnClickableProcessDialog(Register.this);
					mPresenter.getVertifiCode(mobile, securityCode);
				}
			}
		});

		mBtnRrefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = mTvUsername.getText().toString().trim();
				// A new captcha is fetched only once a mobile number is entered, because the
				// captcha URL includes it.
				if ("".equals(mobile)) {
					showShortToast("请输入手机号");
				} else {
					getSecurityCode();
				}
			}
		});
	}

	private void getSecurityCode() {
		String mobile = mTvUsername.getText().toString().trim();
		// Memory and disk caching are both turned off, so repeated loads of the same URL fetch a
		// new image each time.
		Glide.with(App.getContext())
				.load("http://api.example:8181/Home/User/verify_c?" + "mobile="
						+ mobile)
				.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvSecurityCode);
	}

	/**
	 * Seconds left on the code-request countdown. getVertifyCodeSuccess sets it back to 60 before
	 * each start.
	 */
	private int totalTime = 60;

	private void startCountTimer() {

		// Disables the button for the whole countdown. The handler turns it back on when it gets
		// 0.
		mBtnGetVertifyCode.setClickable(false);
		final Timer timer = new Timer();
		// The timer runs on its own thread, ticking at once and then every 1000 ms. It passes the
		// remaining seconds as the message's what value and never touches views itself. Starting
		// from 60, the ticks send 59, 58, and so on down to 0. The next tick finds 0, sends 0
		// again and cancels.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (totalTime > 0) {
					totalTime--;
					handler.sendEmptyMessage(totalTime);
				} else {
					handler.sendEmptyMessage(0);
					cancel();
					timer.purge();
				}
			}
		}, 0, 1000);
	}

	/**
	 * Created with no looper argument while the activity is being built, so it is bound to the
	 * main thread, and handleMessage can change the button.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// A what value of 0 ends the countdown. It restores the label and full opacity and
			// makes the button clickable again. Any other value shows the seconds left on a faded
			// background.
			if (msg.what == 0) {
				mBtnGetVertifyCode.setClickable(true);
				mBtnGetVertifyCode.getBackground().setAlpha(255);
				mBtnGetVertifyCode.setText("获取验证码");
			} else {
				mBtnGetVertifyCode.setText(msg.what + "s");
				mBtnGetVertifyCode.getBackground().setAlpha(100);
			}

		};

	};

	private boolean isValidy(String username, String password,
			String passwordAgain, String vertifyCode, String city,
			String county) {
		// The checks run in this order, and only the first failure is reported. Text fields get
		// focus, while city and county only show a message because they are chosen from a picker.
		// Matching passwords is checked only after both are non-empty.
		if ("".equals(username)) {
			showShortToast("请输入您的手机号码");
			mTvUsername.requestFocus();
			return false;
		} else if ("".equals(vertifyCode)) {
			showShortToast("请输入验证码");
			mTvVertifyCode.requestFocus();
			return false;
		} else if ("".equals(city)) {
			showShortToast("请选择市州");
			return false;
		} else if ("".equals(county)) {
			showShortToast("请选择区县");
			return false;
		} else if ("".equals(password)) {
			showShortToast("请输入密码");
			mTvPassword.requestFocus();
			return false;
		} else if ("".equals(passwordAgain)) {
			showShortToast("请重复输入密码");
			mTvPasswordAgain.requestFocus();
			return false;
		} else if (!password.equals(passwordAgain)) {
			showShortToast("两次密码不一致");
			mTvPasswordAgain.requestFocus();
			return false;
		} else {
			return true;
		}

	}

	@Override
	public void registerSuccess(String result) {
		closeProcessDialog();
		this.finish();
		Intent intent = new Intent();
		// Broadcasts the closeLogin action to any receiver registered for it.
		intent.setAction("closeLogin");
		sendBroadcast(intent);
		Consts.isNeedReloadExpert = true;
	}

	@Override
	public void loadPersonalDetail(MUser entity) {

	}

	@Override
	public void editPersonalInfoSuccess(String result) {

	}

	@Override
	public void onError(final String errorValue) {
		// The dialog and toast work is posted to the UI thread, so this callback can be called
		// from any thread.
		Register.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Register.this.closeProcessDialog();
				Register.this.showShortToast(errorValue);
			}
		});

		// Loads a new captcha after every failure, so the next attempt does not reuse the old
		// image.
		getSecurityCode();
	}

	@Override
	public void getVertifyCodeSuccess(String result) {
		closeProcessDialog();
		totalTime = 60;
		startCountTimer();
		showShortToast(result);
	}

	@Override
	public void getCityCounty(final List<MSimple> data, final int type) {
		// If the activity is finishing, the dialog is left alone and no picker is shown.
		if (!this.isFinishing()) {
			closeProcessDialog();
		}else {
			return;
		}
		createPopWindow(data, type);
	}

	public void createPopWindow(final List<MSimple> data, final int type) {
		Filter picker = new Filter(this);
		// Both pickers are anchored to the city row.
		picker.initSimple(mLlCity, data);
		picker.setListener(new Filter.onResultBackListener() {
			@Override
			public void onSimpleBack(Object value) {
				MSimple mSimple = (MSimple) value;
				// Picking a city clears the county text and id, so a county from another city
				// cannot stay selected.
				if (type == PersonalDetail.TYPE_CITY) {
					mTvCity.setText(mSimple.name);
					mCurrentCityId = mSimple.id;
					mTvCounty.setText("");
					mCurrentCountyId = null;
				} else if (type == PersonalDetail.TYPE_COUNTY) {
					mCurrentCountyId = mSimple.id;
					mTvCounty.setText(mSimple.name);
				}
			}

		});
	}
}
