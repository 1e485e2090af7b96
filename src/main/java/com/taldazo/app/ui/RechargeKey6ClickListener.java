/*
 * Appends the label that key6Button shows at click time to the recharge PIN buffer, so entry
 * follows the current key layout.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeKey6ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey6ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String randomKey6 = activity.key6Button.getText().toString();
		activity.appendPinDigit(randomKey6);
	}
}
