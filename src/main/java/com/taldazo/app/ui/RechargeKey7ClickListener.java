/*
 * Appends the label that key7Button shows at click time to the recharge PIN buffer, so entry
 * follows the current key layout.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeKey7ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey7ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String randomKey7 = activity.key7Button.getText().toString();
		activity.appendPinDigit(randomKey7);
	}
}
