/*
 * Closes the activity's own typeDialog on click. Unlike the other close listeners, it holds no
 * dialog reference itself.
 */
package com.taldazo.app.ui;

import android.view.View;

class BusinessNotesTypeCloseListener implements View.OnClickListener {

	final BusinessNotesActivity activity;

	BusinessNotesTypeCloseListener(BusinessNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.typeDialog.dismiss();
	}

}
