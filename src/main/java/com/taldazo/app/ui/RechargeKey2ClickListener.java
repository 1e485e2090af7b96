/*
 * Appends the label that key2Button shows at click time to the recharge PIN buffer, so entry
 * follows the current key layout.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeKey2ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey2ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String randomKey2 = activity.key2Button.getText().toString();
		activity.appendPinDigit(randomKey2);
	}
}
