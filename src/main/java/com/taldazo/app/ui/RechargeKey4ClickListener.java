/*
 * Appends the label that key4Button shows at click time to the recharge PIN buffer, so entry
 * follows the current key layout.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeKey4ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey4ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String randomKey4 = activity.key4Button.getText().toString();
		activity.appendPinDigit(randomKey4);
	}
}
