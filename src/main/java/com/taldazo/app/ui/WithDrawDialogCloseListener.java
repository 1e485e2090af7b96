/*
 * Dismisses the dialog handed to its constructor whenever the attached close view in
 * WithDrawActivity is clicked.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.view.View;

class WithDrawDialogCloseListener implements View.OnClickListener {

	final WithDrawActivity activity;

	private final Dialog dialog;

	WithDrawDialogCloseListener(WithDrawActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
