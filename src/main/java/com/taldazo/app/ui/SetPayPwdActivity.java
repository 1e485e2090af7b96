/*
 * Changes the password sent to the modifyCashPwd endpoint, following the same steps as the login
 * password screen. The reset button's listener gets this activity. submitPayPassword checks that
 * all three fields are filled, that the two new entries match and that the new value passes
 * isValidPassword, in that order, and shows a toast at the first failure. Only then does it open
 * the loading dialog and send the request.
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

public class SetPayPwdActivity extends BaseActivity {

	private TopbarView topbar;
	private EditText oldPayPwdEdit;
	private EditText newPayPwdEdit;
	private EditText confirmPayPwdEdit;
	private Button resetButton;

	private void initViews() {
		this.topbar = ((TopbarView) findViewById(R.id.topbar));
		// These ids match the login password screen because both screens inflate the same layout.
		this.oldPayPwdEdit = ((EditText) findViewById(R.id.edittext_reset_password_old));
		this.newPayPwdEdit = ((EditText) findViewById(R.id.edittext_reset_password_new));
		this.confirmPayPwdEdit = ((EditText) findViewById(R.id.edittext_reset_password_sure));
		this.resetButton = ((Button) findViewById(R.id.button_reset_password_reset));
	}

	private void setupListeners() {
		this.topbar.setLeftView(true, true);
		this.topbar.setCenterText("修改提现密码");
		this.resetButton.setOnClickListener(new SetPayPwdClickListener(this));
	}

	/**
	 * A mismatch such as "abc" against "abd" stops here before the strength rule runs, and input
	 * is compared exactly as typed, without trimming.
	 */
	protected void submitPayPassword() {
		String oldPwd = this.oldPayPwdEdit.getText().toString();
		String newPwd = this.newPayPwdEdit.getText().toString();
		String rePwd = this.confirmPayPwdEdit.getText().toString();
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
		if (!newPwd.equals(rePwd)) {
			showToast("新密码两次输入不一致");
			return;
		}
		if (!DateUtils.isValidPassword(newPwd)) {
			showToast("新密码不合格");
			return;
		}
		showLoadingDialog();
		// All three strings are sent, and the result goes to a callback built with this activity.
		ApiService.modifyCashPwd(this, oldPwd, newPwd, rePwd, BaseEntity.class, new SetPayPwdResultCallback(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared, so only the title text and the endpoint set this screen apart.
		setContentView(R.layout.activity_reset_password);
		initViews();
		setupListeners();
	}
}
