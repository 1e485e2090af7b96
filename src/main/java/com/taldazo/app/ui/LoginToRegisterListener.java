/*
 * Click handler that moves from login to registration. It starts RegisterActivity, finishes the
 * login screen so that back does not return to it, and sets a slide transition.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.view.View;

import com.taldazo.app.R;

class LoginToRegisterListener implements View.OnClickListener {

	final LoginActivity activity;

	LoginToRegisterListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(activity, RegisterActivity.class));
		activity.finish();
		activity.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

}
