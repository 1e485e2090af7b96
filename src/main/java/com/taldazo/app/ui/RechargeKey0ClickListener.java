package com.taldazo.app.ui;

import android.view.View;

class RechargeKey0ClickListener implements View.OnClickListener {

	final RechargeActivity activity;

	RechargeKey0ClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		String randomKey7 = activity.key7Button.getText().toString();
		activity.appendPinDigit(randomKey7);
	}
}
