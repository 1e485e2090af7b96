/*
 * Each tap hides the recharge keypad popup if it is showing, or else lays out its digit keys and
 * shows it at the bottom of the window.
 */
package com.taldazo.app.ui;

import android.view.Gravity;
import android.view.View;

class RechargeKeyboardToggleClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKeyboardToggleClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.keyboardPopup.isShowing()) {
			activity.keyboardPopup.dismiss();
		} else {
			// The keys are laid out before showAtLocation, so the popup opens with its digits
			// already placed.
			activity.layoutKeyboardDigits();
			activity.keyboardPopup.showAtLocation(activity.getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			activity.keyboardPopup.update();
		}
		activity.usernameText.requestFocus();
	}
}
