/*
 * Forwards the reset-password button tap to ResetPasswordActivity.submitNewPassword.
 */
package com.taldazo.app.ui;

import android.view.View;

class ResetPasswordClickListener implements View.OnClickListener {

	final ResetPasswordActivity activity;

	ResetPasswordClickListener(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitNewPassword();
	}
}
