/*
 * Lets the user change the password. The submit click reads and trims the three boxes and checks
 * them with isValide. Only then does it show a progress dialog and call
 * PersonalPresenter.chanagePassword. The presenter answers through the IChangePassword methods:
 * changeSuccess closes the screen, and onError leaves it open for another try.
 */
package com.ixtalix.poverty.view.personal;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvafen.BaseActivity;
import com.ixtalix.poverty.R;
import com.ixtalix.poverty.presenter.PersonalPresenter;

public class ChangePassword extends BaseActivity implements IChangePassword {
	private EditText mEtOldPassword;
	private EditText mEtPassword;
	private EditText mEtConfirmPassword;
	private Button mBtnSubmit;
	private PersonalPresenter mPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_chanage_password);
		super.onCreate(savedInstanceState);
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		mEtOldPassword = (EditText) findViewById(R.id.et_old_password);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtConfirmPassword = (EditText) findViewById(R.id.et_password_confirm);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mPresenter = new PersonalPresenter(this);
	}

	@Override
	protected void onCreateTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("修改密码");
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
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means surrounding spaces are neither checked nor sent, so " abc" and
				// "abc" count as the same password.
				String oldPassword = mEtOldPassword.getText().toString()
						.trim();
				String password = mEtPassword.getText().toString().trim();
				String confirmPassword = mEtConfirmPassword.getText().toString()
						.trim();
				if (isValide(oldPassword,password, confirmPassword)) {
					showUnClickableProcessDialog(ChangePassword.this);
					mPresenter.chanagePassword(oldPassword, password);
				}
			}

		});
	}

	/**
	 * Checks run in order and stop at the first failure, which gets a toast and focus; for
	 * example, an empty old password is reported even if the new ones also differ.
	 */
	private boolean isValide(String oldPassword,String password, String confirmPassword) {

		if ("".equals(oldPassword)) {
			showShortToast("原密码不能为空！");
			mEtOldPassword.requestFocus();
		} else if ("".equals(password)) {
			showShortToast("新密码不能为空！");
			mEtPassword.requestFocus();
		} else if ("".equals(confirmPassword)) {
			showShortToast("确认新密码不能为空！");
			mEtConfirmPassword.requestFocus();
		} else if (!password.equals(confirmPassword)) {
			showShortToast("两次密码不一致");
			mEtConfirmPassword.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	@Override
	public void changeSuccess(String message) {
		// Touches the UI directly, so unlike onError it must be called on the main thread.
		closeProcessDialog();
		showShortToast(message);
		finish();
	}

	@Override
	public void onError(final String error) {
		// Posted to the UI thread so the presenter may report errors from a background thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeProcessDialog();
				showShortToast(error);
			}
		});
	}
}
