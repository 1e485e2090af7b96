/*
 * Click handler that asks the owning JiaXiActivity to show its dialog.
 */
package com.taldazo.app.ui;

import android.view.View;

class JiaXiActionListener implements View.OnClickListener {

	final JiaXiActivity activity;

	JiaXiActionListener(JiaXiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog();
	}

}
