/*
 * Restarts the card check by calling startCardCheck(true); unlike the dialog variant, it has no
 * dialog to close.
 */
package com.taldazo.app.ui;

import android.view.View;

class SwingCardRetryClickListener implements View.OnClickListener {

	final SwingCardCheckActivity activity;

	SwingCardRetryClickListener(SwingCardCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startCardCheck(true);
	}
}
