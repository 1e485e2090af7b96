/*
 * Appends the label that key9Button shows at click time to the recharge PIN buffer, so entry
 * follows the current key layout.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeKey9ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey9ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String randomKey9 = activity.key9Button.getText().toString();
		activity.appendPinDigit(randomKey9);
	}
}
