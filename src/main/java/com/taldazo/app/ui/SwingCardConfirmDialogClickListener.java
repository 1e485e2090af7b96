/*
 * Dialog button handler that replays a click on the activity's actionButton through the activity's
 * own onClick, then closes the dialog.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.view.View;

class SwingCardConfirmDialogClickListener implements View.OnClickListener {

	final SwingCardCheckActivity activity;
	private final Dialog dialog;

	SwingCardConfirmDialogClickListener(
			SwingCardCheckActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}


	@Override
	public void onClick(View v) {
		activity.onClick(activity.actionButton);
		dialog.dismiss();
	}
}
