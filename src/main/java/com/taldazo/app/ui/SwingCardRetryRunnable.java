package com.taldazo.app.ui;

class SwingCardRetryRunnable implements Runnable {
	final SwingCardCheckActivity activity;

	SwingCardRetryRunnable(SwingCardCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startCardCheck(true);
	}
}
