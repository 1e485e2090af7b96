/*
 * Login screen: login trims both fields, checks that neither is empty, then sends them through
 * ApiService.login, and LoginResultCallback handles the reply. onCreate binds the views, fills the
 * top bar, sets the auto-login checkbox from stored preferences, attaches listeners, and finally
 * calls SessionManager.clearUserInfo each time the screen is created. Both the top bar's "注册" text
 * and the create-account link use LoginToRegisterListener, while the login button and
 * forgot-password link go through onClick.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.LoginResponse;
import com.taldazo.app.ui.manager.SessionManager;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.view.TopbarView;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TopbarView topbar;
	private EditText usernameEdit;
	private EditText passwordEdit;
	CheckBox autoLoginCheckBox;
	private Button loginButton;
	private TextView forgotPasswordText;
	private TextView createAccountText;
	String username;
	String password;

	private void initData() {
	}

	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		usernameEdit = (EditText) findViewById(R.id.edittext_login_username);
		passwordEdit = (EditText) findViewById(R.id.edittext_login_password);
		autoLoginCheckBox = (CheckBox) findViewById(R.id.checkbox_login_autoLogin);
		loginButton = (Button) findViewById(R.id.button_login);
		forgotPasswordText = (TextView) findViewById(R.id.textview_login_forgot_password);
		createAccountText = (TextView) findViewById(R.id.textview_login_create_new_account);

	}

	private void initTopbarListener(){
		topbar.setRightTextClickListener(new LoginToRegisterListener(this));
	}

	private void setupViews() {
		topbar.setCenterText("登录");
		topbar.setLeftView(true, true);
		topbar.setRightText("注册");
		// The default false leaves the box unchecked when the preference was never saved. This
		// read happens before clearUserInfo runs in onCreate.
		boolean autoLogin = SharedPreferencesHelper.getBoolean(this,SharedPreferencesHelper.Field.USER_AOTU_LOGIN, false);
		autoLoginCheckBox.setChecked(autoLogin);

		loginButton.setOnClickListener(this);
		forgotPasswordText.setOnClickListener(this);
		createAccountText.setOnClickListener(new LoginToRegisterListener(this));
	}

	private void login() {
		// Trimming makes a whitespace-only entry count as empty. The trimmed values stay in the
		// fields after the request is sent.
		username = usernameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			showToast("请输入用户名");
			return;
		}

		// The password is read only after the username passes, so at most one prompt appears per
		// tap.
		password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
			return;
		}
		showLoadingDialog();
		ApiService.login(this, username, password, LoginResponse.class,
				new LoginResultCallback(this));
	}

	@Override
	public void onClick(View v) {
		// The create-account link has its own listener, so only these two ids reach this switch.
		switch (v.getId()) {
		case R.id.button_login:
			login();
			break;
		case R.id.textview_login_forgot_password:
			startActivity(new Intent(this, ForgotPasswordActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initData();
		initViews();
		setupViews();
		initTopbarListener();
		// Runs after all views and listeners are set up, on every creation of this screen.
		SessionManager.clearUserInfo(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
