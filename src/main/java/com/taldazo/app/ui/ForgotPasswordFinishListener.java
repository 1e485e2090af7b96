/*
 * Click handler that closes the forgot-password screen by finishing the activity it was built
 * with.
 */
package com.taldazo.app.ui;

import android.view.View;

class ForgotPasswordFinishListener implements View.OnClickListener {

	final ForgotPasswordActivity activity;

	ForgotPasswordFinishListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
