/*
 * Dialog button handler that only dismisses the dialog it was built with and leaves the activity's
 * state untouched.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.view.View;

class SwingCardDismissClickListener implements View.OnClickListener {

	final SwingCardCheckActivity activity;
	private final Dialog dialog;

	SwingCardDismissClickListener(SwingCardCheckActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
