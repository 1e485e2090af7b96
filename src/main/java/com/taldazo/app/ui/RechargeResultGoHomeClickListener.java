/*
 * Opens MainTabActivity from the recharge result screen. The result activity itself is not
 * finished here and stays on the back stack.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.view.View;

class RechargeResultGoHomeClickListener implements View.OnClickListener {

	final RechargeResultActivity activity;

	RechargeResultGoHomeClickListener(RechargeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, MainTabActivity.class);
		activity.startActivity(i);
	}
}
