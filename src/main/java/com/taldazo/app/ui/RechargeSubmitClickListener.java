/*
 * Forwards the recharge submit button tap to RechargeActivity.submitRecharge, which does the
 * actual work.
 */
package com.taldazo.app.ui;

import android.view.View;

class RechargeSubmitClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeSubmitClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitRecharge();
	}
}
