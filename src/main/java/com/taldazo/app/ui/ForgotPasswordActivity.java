/*
 * Password-reset screen in two steps. Requesting a code checks the phone number, stores it and
 * calls sendPhoneCode through MobileCodeCallback. Resetting then sends that stored phone with the
 * typed code and new password to backPwd. authCodeReady gates the reset, and countdown and
 * countdownHandler are package-private state reachable from the same-package handler and callbacks
 * that receive this activity.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.MobileCodeEntity;
import com.taldazo.app.ui.util.DateUtils;
import com.taldazo.app.ui.view.TopbarView;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
	private TopbarView topbar;
	private View layoutRegister;
	private EditText newPasswordEdit;
	private EditText phoneEdit;
	private EditText authCodeEdit;
	Button getAuthCodeButton;
	private Button registerButton;
	/**
	 * Starts false; resetPassword refuses to proceed until code in this package sets it true.
	 */
	boolean authCodeReady = false;
	/**
	 * Package-private counter starting at 60, reachable by ForgotPasswordCountdownHandler, which
	 * receives this activity.
	 */
	int countdown = 60;
	/**
	 * Captured when a code is requested; the reset sends this value, so later edits to the phone
	 * field are ignored.
	 */
	private String phone;
	final Handler countdownHandler = new ForgotPasswordCountdownHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initViews();
		setupViews();
	}

	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		layoutRegister = findViewById(R.id.layout_register_layout);
		newPasswordEdit = (EditText) findViewById(R.id.edittext_register_username);
		phoneEdit = (EditText) findViewById(R.id.edittext_register_phone);
		authCodeEdit = (EditText) findViewById(R.id.edittext_register_authcode);
		getAuthCodeButton = (Button) findViewById(R.id.button_register_get_authcode);
		registerButton = (Button) findViewById(R.id.button_register);
	}

	private void setupViews() {
		topbar.setLeftView(true, true);
		topbar.setCenterText("忘记密码");
		// Back navigation from the top bar goes through ForgotPasswordFinishListener.
		topbar.setLeftClickListener(new ForgotPasswordFinishListener(this));
		getAuthCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_register_get_authcode:// 获取验证码
			requestAuthCode();
			break;
		case R.id.button_register:// 重置密码
			resetPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 重置密码
	 */
	private void resetPassword() {
		// Checked first, so no other input is looked at until a code has been requested.
		if (!authCodeReady) {
			showToast("请先获取验证码");
			return;
		}

		// Not trimmed, so leading or trailing spaces count as part of the password.
		String newPassword = newPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(newPassword)) {
			showToast("请输入新密码");
			return;
		}

		if (!DateUtils.isValidPassword(newPassword)) {
			showToast("新密码不合格");
			return;
		}

		showLoading();
		// The code is only trimmed, never validated, before it is sent.
		ApiService.backPwd(this, phone, authCodeEdit.getText().toString().trim(), newPassword, BaseEntity.class, new ForgotPasswordResetCallback(this));
	}

	/**
	 * 请求验证码
	 */
	private void requestAuthCode() {
		// Stored before validation, so a rejected number still overwrites the previously captured
		// phone.
		phone = phoneEdit.getText().toString().trim();
		if (!DateUtils.isMobileNumber(phone)) {
			showToast("请输入合格电话号码");
			return;
		}

		showLoading();
		ApiService.sendPhoneCode(this, phone, "1", MobileCodeEntity.class, new MobileCodeCallback(this));
	}
}
