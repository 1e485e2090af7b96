/*
 * Drives the resend countdown on the register code button. Each what-0 message takes one second
 * off, shows the remaining count and reschedules itself.
 */
package com.taldazo.app.ui;

import android.os.Handler;
import android.os.Message;

class RegisterCountdownHandler extends Handler {

	final RegisterActivity activity;

	RegisterCountdownHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.countdownSeconds = activity.countdownSeconds - 1;
			if (activity.countdownSeconds > 0) {
				activity.getAuthCodeButton.setText(String.format("重新发送(%d)",
						activity.countdownSeconds));
				sendMessageDelayed(obtainMessage(0), 1000);
				activity.getAuthCodeButton.setEnabled(false);
			} else {
				activity.getAuthCodeButton.setText("重新发送");
				activity.countdownSeconds = 60;
				activity.getAuthCodeButton.setEnabled(true);
			}
		}
	}
}
