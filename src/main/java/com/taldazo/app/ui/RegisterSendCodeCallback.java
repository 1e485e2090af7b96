/*
 * Handles the send-verification-code reply. On success it disables the code button and starts the
 * one-second countdown through countdownHandler; otherwise it shows the server or network message.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.MobileCodeEntity;

class RegisterSendCodeCallback implements EntityCallback {
	final RegisterActivity activity;

	RegisterSendCodeCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity result) {
		activity.dismissProgress();
		MobileCodeEntity entity = (MobileCodeEntity) result;
		if (entity != null
				&& entity.isOk()) {
			activity.getAuthCodeButton.setEnabled(false);
			// Pending ticks are removed first, so a repeated send cannot run two countdowns at
			// once.
			activity.countdownHandler.removeMessages(0);
			activity.countdownHandler.sendMessageDelayed(
					activity.countdownHandler.obtainMessage(0), 1000);
			activity.showToast("验证码已发送");
		} else {
			activity.showToast(entity.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception ex, String errMsg) {
		activity.dismissProgress();
		activity.showToast(R.string.please_check_network);
	}

}
