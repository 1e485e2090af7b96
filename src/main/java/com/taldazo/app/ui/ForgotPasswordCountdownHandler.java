/*
 * Drives the resend countdown on the auth-code button. Each what-0 message decrements
 * activity.countdown. While the count stays above zero, the button shows the remaining seconds,
 * stays disabled and the handler posts itself again one second later.
 */
package com.taldazo.app.ui;

import android.os.Handler;
import android.os.Message;

class ForgotPasswordCountdownHandler extends Handler {

	final ForgotPasswordActivity activity;

	ForgotPasswordCountdownHandler(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.countdown--;
			if (activity.countdown > 0) {
				activity.getAuthCodeButton.setText(String.format("重新发送(%d)",
						activity.countdown));
				sendMessageDelayed(obtainMessage(0), 1000);
				activity.getAuthCodeButton.setEnabled(false);
			} else {
				activity.getAuthCodeButton.setText("重新发送");
				// At zero the counter goes back to 60. Starting from 60, the button therefore
				// re-enables after 60 messages, about one minute.
				activity.countdown = 60;
				activity.getAuthCodeButton.setEnabled(true);
			}
		}
	}
}
