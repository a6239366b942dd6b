/*
 * Login screen that shows a commitment dialog each time it is created and lets the agreement
 * checkbox gate the login button. A tap on login checks that the account and password are not
 * empty, shows a progress dialog and passes both to PersonalPresenter.login. The presenter answers
 * through loginSuccess or onError. A "closeLogin" broadcast finishes the screen from elsewhere;
 * its receiver is registered in initView and unregistered in onDestroy. Register opens a separate
 * screen and leaves this one open.
 */
package com.ixtalix.poverty.view.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.CommitDialog;
import com.ixtalix.poverty.Consts;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.bean.MUser;
import com.ixtalix.poverty.common.AskOverDialog;
import com.ixtalix.poverty.common.PushService;
import com.ixtalix.poverty.presenter.PersonalPresenter;
import com.ixtalix.poverty.view.ActWebview;

public class Login extends BaseActivity implements ILogin {
	private EditText mEtPhone;
	private EditText mEtPassword;
	private Button mBtnLogin;
	private TextView mTvRegister;
	private PersonalPresenter mPresenter;

	/**
	 * Any broadcast with the action "closeLogin" finishes this screen, whatever its extras.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_login);
		initView();
		onCreateTitleBar();
		initEvents();
		setAgreement();
	}

	@Override
	protected void initView() {
		mPresenter = new PersonalPresenter(this);
		mEtPhone = (EditText) findViewById(R.id.et_phone);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mTvRegister = (TextView) findViewById(R.id.tv_register);

		IntentFilter filter = new IntentFilter();
		filter.addAction("closeLogin");
		// Paired with unregisterReceiver in onDestroy; unregisterReceiver throws if the receiver
		// was never registered, so the two calls must stay together.
		registerReceiver(receiver, filter);
		// declining the commitment dialog leaves the login screen
		final CommitDialog commitDialog = new CommitDialog(this);
		commitDialog.setClickListener(new AskOverDialog.ClickListener() {
			@Override
			public void onButtonOk() {
				commitDialog.dismiss();
			}

			@Override
			public void onButtonCancel() {
				commitDialog.dismiss();
				// Cancel leaves the screen without setting a result.
				finish();
			}
		});
		commitDialog.show();

	}

	@Override
	protected void onCreateTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("登录");
		Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setNavigationIcon(R.mipmap.arrow_left);
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike ChangePassword there is no trim, so an account or password made only of
				// spaces passes isValid and is sent.
				String userName = mEtPhone.getText().toString();
				String password = mEtPassword.getText().toString();
				if (isValid(userName, password)) {
					showUnClickableProcessDialog(Login.this);
					mPresenter.login(userName, password);
				}
			}
		});
		mTvRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, Register.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * The account is checked before the password; the first empty one gets focus and a toast, and
	 * only the last branch returns true.
	 */
	private boolean isValid(String userName, String password) {
		if ("".equals(userName)) {
			mEtPhone.requestFocus();
			showShortToast("请输入登录账号");
		} else if ("".equals(password)) {
			mEtPassword.requestFocus();
			showShortToast("请输入密码");
		} else {
			return true;
		}
		return false;
	}

	private void setAgreement() {
		LinearLayout mLlCheckBox = (LinearLayout) findViewById(R.id.ll_checkbox);
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
		// Checked by default, so the button starts enabled; the listener below fires only on later
		// changes.
		checkBox.setChecked(true);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					// Alpha 100 of 255 dims the button to about 40 percent while clicks are
					// blocked, and 255 restores it.
					mBtnLogin.getBackground().setAlpha(100);
					mBtnLogin.setClickable(false);
				} else {
					mBtnLogin.getBackground().setAlpha(255);
					mBtnLogin.setClickable(true);
				}
			}
		});
		TextView agreement = (TextView) findViewById(R.id.agreement);
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the disclaimer page in the in-app web view, with its address and title
				// passed as extras; the commitment link below works the same way.
				Intent intent = new Intent(Login.this, ActWebview.class);
				intent.putExtra("url", "http://interface.portal.example:8181/Home/Index/Disclaimer");
				intent.putExtra("title", "免责声明");
				startActivity(intent);
			}
		});
		TextView commitment = (TextView) findViewById(R.id.commitment);
		commitment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, ActWebview.class);
				intent.putExtra("url", "http://interface.portal.example:8181/Home/Index/Pledge");
				intent.putExtra("title", "承诺书");
				startActivity(intent);
			}
		});
	}

	@Override
	public void loginSuccess(MUser user) {
		closeProcessDialog();
		showShortToast("登录成功");
		// Result code 1 is set only here, on success; the lines after finish still run, because
		// finish only schedules the close.
		setResult(1);
		finish();
		// Sets the static Consts.isNeedReloadExpert flag to true; nothing here resets it.
		Consts.isNeedReloadExpert = true;
		Intent intent = new Intent(Login.this, PushService.class);
		// Stopping first makes PushService start afresh, rather than only receiving another start
		// command if it was already running.
		stopService(intent);
		startService(intent);
	}

	@Override
	public void onError(final String error) {
		// Posted to the UI thread so the presenter may call it from a background thread;
		// loginSuccess has no such wrapper.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeProcessDialog();
				showShortToast(error);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
