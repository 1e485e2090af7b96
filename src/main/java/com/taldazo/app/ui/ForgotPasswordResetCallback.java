/*
 * Handles the result of the password-reset request. The loading indicator is hidden on every
 * outcome. A success shows a fixed message and finishes the screen, while a server refusal or a
 * network failure only shows a message.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;

class ForgotPasswordResetCallback implements EntityCallback {

	final ForgotPasswordActivity activity;

	ForgotPasswordResetCallback(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideLoading();
		if (entity != null && entity.isOk()) {
			activity.showMessage("密码重置成功");
			activity.finish();
		} else {
			// A reply that is not ok shows the server's own description text, and the screen stays
			// open.
			activity.showMessage(entity.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception e, String msg) {
		activity.hideLoading();
		activity.showMessage(R.string.please_check_network);
	}

}
