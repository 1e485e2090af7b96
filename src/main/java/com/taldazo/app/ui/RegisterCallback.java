/*
 * Handles the registration reply. Success hands the entered username and password to
 * loginAfterRegister for an automatic login; any other outcome closes the progress and shows a
 * toast.
 */
package com.taldazo.app.ui;

import android.widget.Toast;

import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.RegisterEntity;

class RegisterCallback implements EntityCallback {
	final RegisterActivity activity;
	private final String username;
	private final String password;

	RegisterCallback(RegisterActivity activity, String username, String password) {
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onSuccess(BaseEntity result) {
		// Progress stays open on success because the follow-up login request continues the same
		// wait.
		if (result != null
				&& result.isOk()) {
			RegisterEntity entity = (RegisterEntity) result;
			activity.loginAfterRegister(username, password);
		} else {
			activity.dismissProgress();
			activity.showToast(result.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception ex, String errMsg) {
		activity.dismissProgress();
		Toast.makeText(activity.getApplicationContext(), errMsg,
				Toast.LENGTH_SHORT).show();
	}
}
