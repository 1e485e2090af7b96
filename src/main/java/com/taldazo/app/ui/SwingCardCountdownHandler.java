/*
 * Runs a one-second countdown for the card check. Each what-0 message decrements countdownSeconds
 * and reschedules itself until zero, when onCountdownFinished runs and the counter resets to 60.
 */
package com.taldazo.app.ui;

import android.os.Handler;
import android.os.Message;

class SwingCardCountdownHandler extends Handler {

	final SwingCardCheckActivity activity;

	SwingCardCountdownHandler(SwingCardCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.countdownSeconds = activity.countdownSeconds - 1;
			if (activity.countdownSeconds > 0) {
				sendMessageDelayed(obtainMessage(0), 1000);
			} else {
				activity.onCountdownFinished();
				activity.countdownSeconds = 60;
			}
		}
	}
}
