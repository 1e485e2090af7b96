/*
 * Forwards the pay-password button tap to SetPayPwdActivity.submitPayPassword.
 */
package com.taldazo.app.ui;

import android.view.View;

class SetPayPwdClickListener implements View.OnClickListener {

	final SetPayPwdActivity activity;

	SetPayPwdClickListener(SetPayPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitPayPassword();
	}
}
