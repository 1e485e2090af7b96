/*
 * On click, sends the user from the withdrawal success screen to MainTabActivity and finishes the
 * success screen so it does not stay on the back stack.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.view.View;

class WithDrawSuccessHomeListener implements View.OnClickListener {

	final WithDrawSuccessActivity activity;

	WithDrawSuccessHomeListener(WithDrawSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MainTabActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
