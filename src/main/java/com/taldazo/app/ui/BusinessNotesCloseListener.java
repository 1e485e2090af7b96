package com.taldazo.app.ui;

import android.view.View;

/**
 * Closes the type dialog without changing the filter.
 */
class BusinessNotesCloseListener implements View.OnClickListener {

	final BusinessNotesActivity activity;

	BusinessNotesCloseListener(BusinessNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.typeDialog.dismiss();
	}

}
