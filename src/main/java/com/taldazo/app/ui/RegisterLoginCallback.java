/*
 * Finishes registration with a login. On a good reply it saves the username and password in shared
 * preferences, stores the session through SessionManager, opens RealNameAuthActivity and leaves
 * the register screen; failures show a toast.
 */
package com.taldazo.app.ui;

import android.content.Intent;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.LoginResponse;
import com.taldazo.app.ui.manager.SessionManager;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.manager.SharedPreferencesHelper.Field;

class RegisterLoginCallback implements EntityCallback {
	final RegisterActivity activity;
	private final String username;
	private final String password;

	RegisterLoginCallback(RegisterActivity activity, String username,
			String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onSuccess(BaseEntity result) {
		activity.dismissProgress();
		// Casting null yields null, so the null check below still applies.
		LoginResponse response = (LoginResponse) result;
		if (response != null
				&& response.isOk()) {
			SharedPreferencesHelper.putString(activity,
					Field.LOGIN_USERNAME, username);
			SharedPreferencesHelper.putString(activity,
					Field.LOGIN_PWD, password);
			SessionManager.saveLoginInfo(activity, response);
			Intent intent = new Intent(activity, RealNameAuthActivity.class);
			// The next screen is started before onBackPressed, so the register screen closes
			// behind real-name verification.
			activity.startActivity(intent);
			activity.onBackPressed();
		} else {
			activity.showToast(response.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception ex, String errMsg) {
		activity.dismissProgress();
		activity.showToast(R.string.please_check_network);
	}
}
