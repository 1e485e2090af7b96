/*
 * Handles the reply to a withdrawal SMS-code request. An ok reply sets codeSent, disables the
 * auth-code button, starts the WithDrawCountdownHandler countdown and shows a notice. A non-ok
 * reply shows its description, and a failed call shows a network toast.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.MobileCodeEntity;

class WithDrawSmsCodeCallback implements EntityCallback {

	final WithDrawActivity activity;

	WithDrawSmsCodeCallback(WithDrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();

		MobileCodeEntity smsCodeEntity = (MobileCodeEntity) entity;

		if ((smsCodeEntity != null) && smsCodeEntity.isOk()) {

			activity.codeSent = true;

			activity.getAuthCodeButton.setEnabled(false);

			// restart the resend countdown
			activity.countdownHandler.removeMessages(0);
			// Removing pending messages first keeps a single chain running. Otherwise each extra
			// ok reply would add a chain, and the count would drop faster than once a second.
			activity.countdownHandler.sendMessageDelayed(
					activity.countdownHandler.obtainMessage(0), 1000);

			activity.showMessage("验证码已发送");

		} else {

			activity.showMessage(smsCodeEntity.getRespDesc());

		}
	}

	@Override
	public void onFailure(Exception exception, String errorString) {
		activity.hideProgressDialog();
		activity.showToast(R.string.please_check_network);
	}
}
