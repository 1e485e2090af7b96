/*
 * Clears both the visible amount field and the PIN buffer, so the two are empty together.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeClearClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeClearClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.amountEdit.setText("");
		activity.pinInput = "";
	}
}
