/*
 * Handles the verification-code request for the forgot-password screen. On success it disables the
 * send button, restarts the countdown handler and marks authCodeReady. Any other outcome only
 * shows a message.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.MobileCodeEntity;

class MobileCodeCallback implements EntityCallback {

	final ForgotPasswordActivity activity;

	MobileCodeCallback(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideLoading();
		MobileCodeEntity result = (MobileCodeEntity) entity;
		if (result != null && result.isOk()) {
			// disable the button and start the once-per-second resend countdown
			activity.getAuthCodeButton.setEnabled(false);
			// Removing pending what-0 messages first stops a repeated success from running two
			// countdowns at once, which would tick twice per second.
			activity.countdownHandler.removeMessages(0);
			activity.countdownHandler.sendMessageDelayed(activity.countdownHandler.obtainMessage(0), 1000);

			activity.showMessage("验证码已发送");
			// authCodeReady is set only here, after the server confirms the code was sent.
			activity.authCodeReady = true;
		} else {
			activity.showMessage(result.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception e, String msg) {
		activity.hideLoading();
		activity.showMessage(R.string.please_check_network);
	}

}
