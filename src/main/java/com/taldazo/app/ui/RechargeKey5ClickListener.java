/*
 * Appends the label that key5Button shows at click time to the recharge PIN buffer, so entry
 * follows the current key layout.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeKey5ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey5ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String randomKey5 = activity.key5Button.getText().toString();
		activity.appendPinDigit(randomKey5);
	}
}
