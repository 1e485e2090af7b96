/*
 * Deletes the last character of the recharge PIN buffer when backspace is tapped.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeBackspaceClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeBackspaceClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			if (activity.pinInput.length() > 0) {
				activity.pinInput = activity.pinInput.substring(0,
						activity.pinInput.length() - 1);
				// Appending an empty string adds nothing; it only passes the shortened buffer
				// through appendPinDigit.
				activity.appendPinDigit("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
