/*
 * Closes TenderListActivity when its back view is clicked, returning to the screen below it.
 */
package com.taldazo.app.ui;

import android.view.View;

class TenderListBackListener implements View.OnClickListener {

	final TenderListActivity activity;

	TenderListBackListener(TenderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
