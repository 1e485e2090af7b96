/*
 * Changes the login password. The reset button's click listener is built with this activity.
 * submitNewPassword reads the three fields, stops at the first failed check and shows a toast for
 * it. Only when every check passes does it open the loading dialog and send the old, new and
 * confirmation values to modifyPwd.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.util.DateUtils;
import com.taldazo.app.ui.view.TopbarView;

public class ResetPasswordActivity extends BaseActivity {

	private TopbarView topbar;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private Button resetButton;

	private void initViews() {
		this.topbar = ((TopbarView) findViewById(R.id.topbar));
		this.oldPasswordEdit = ((EditText) findViewById(R.id.edittext_reset_password_old));
		this.newPasswordEdit = ((EditText) findViewById(R.id.edittext_reset_password_new));
		this.confirmPasswordEdit = ((EditText) findViewById(R.id.edittext_reset_password_sure));
		this.resetButton = ((Button) findViewById(R.id.button_reset_password_reset));
	}

	private void setupListeners() {
		this.topbar.setLeftView(true, true);
		this.topbar.setCenterText("修改登录密码");
		this.resetButton.setOnClickListener(new ResetPasswordClickListener(this));
	}

	/**
	 * The checks run in a fixed order, so only one message appears: new "abc" with confirmation
	 * "abd" reports the mismatch, and the strength check is never reached.
	 */
	protected void submitNewPassword() {
		String oldPwd = this.oldPasswordEdit.getText().toString();
		String newPwd = this.newPasswordEdit.getText().toString();
		String rePwd = this.confirmPasswordEdit.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			showToast("请输入原密码");
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			showToast("请输入新密码");
			return;
		}
		if (TextUtils.isEmpty(rePwd)) {
			showToast("请确认新密码");
			return;
		}
		// The comparison is exact and case-sensitive, with no trimming, so a trailing space in one
		// field counts as a mismatch.
		if (!newPwd.equals(rePwd)) {
			showToast("新密码两次输入不一致");
			return;
		}
		// Only the new value is tested here; the old password goes to the server as typed. Because
		// the confirmation already equals it, this one test covers both.
		if (!DateUtils.isValidPassword(newPwd)) {
			showToast("新密码不合格");
			return;
		}
		showLoadingDialog();
		// rePwd is sent too, although by now it equals newPwd.
		ApiService.modifyPwd(this, oldPwd, newPwd, rePwd, BaseEntity.class, new ResetPasswordResultCallback(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		// This must run before setupListeners, which uses the topbar and button fields bound here.
		initViews();
		setupListeners();
	}
}
