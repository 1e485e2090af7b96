/*
 * Appends the label that key0Button shows at click time to the recharge PIN buffer, so entry
 * follows the current key layout.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeKey0ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey0ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String randomkey0 = activity.key0Button.getText().toString();
		activity.appendPinDigit(randomkey0);
	}
}
