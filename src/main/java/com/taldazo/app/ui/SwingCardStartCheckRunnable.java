/*
 * Runnable wrapper that calls startCardCheck(true) on the activity when it runs.
 */
package com.taldazo.app.ui;

class SwingCardStartCheckRunnable implements Runnable {
	final SwingCardCheckActivity activity;

	SwingCardStartCheckRunnable(SwingCardCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startCardCheck(true);
	}
}
