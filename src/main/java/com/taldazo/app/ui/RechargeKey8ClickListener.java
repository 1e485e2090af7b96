/*
 * Appends the label that key8Button shows at click time to the recharge PIN buffer, so entry
 * follows the current key layout.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeKey8ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey8ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String randomKey8 = activity.key8Button.getText().toString();
		activity.appendPinDigit(randomKey8);
	}
}
