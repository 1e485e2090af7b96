/*
 * Appends the label that key3Button shows at click time to the recharge PIN buffer, so entry
 * follows the current key layout.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeKey3ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey3ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String randomKey3 = activity.key3Button.getText().toString();
		activity.appendPinDigit(randomKey3);
	}
}
