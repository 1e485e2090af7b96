/*
 * Forwards each click on its view to WithDrawSureActivity.submitWithdraw, adding no checks of its
 * own.
 */
package com.taldazo.app.ui;

import android.view.View;

class WithDrawSureClickListener implements View.OnClickListener {

	final WithDrawSureActivity activity;

	WithDrawSureClickListener(WithDrawSureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitWithdraw();
	}

}
