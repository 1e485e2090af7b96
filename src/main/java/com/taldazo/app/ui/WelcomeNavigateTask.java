/*
 * A Runnable whose run calls openMainTab on the WelcomeActivity it holds.
 */
package com.taldazo.app.ui;

class WelcomeNavigateTask implements Runnable {

	final WelcomeActivity activity;

	WelcomeNavigateTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.openMainTab();
	}

}
