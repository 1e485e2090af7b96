/*
 * Dismisses the date dialog handed to its constructor when its close view in BusinessNotesActivity
 * is clicked.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.view.View;

class BusinessNotesDateCloseListener implements View.OnClickListener {

	final BusinessNotesActivity activity;

	private final Dialog dialog;

	BusinessNotesDateCloseListener(BusinessNotesActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
