/*
 * Appends the label that key1Button shows at click time to the recharge PIN buffer, so entry
 * follows the current key layout.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeKey1ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey1ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String randomKey1 = activity.key1Button.getText().toString();
		activity.appendPinDigit(randomKey1);
	}
}
