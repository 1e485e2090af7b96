/*
 * Dismisses the city picker dialog handed to its constructor whenever the attached close view is
 * clicked.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.view.View;

class BindCardCityDialogCloseListener implements View.OnClickListener {

	final BindCardActivity activity;

	private final Dialog dialog;

	BindCardCityDialogCloseListener(BindCardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
