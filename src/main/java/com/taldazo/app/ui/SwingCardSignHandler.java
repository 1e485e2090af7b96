/*
 * Receives the signing result. Progress always closes; what 0 calls onSignSuccess, and any other
 * code calls setSigning(true) and shows the String in msg.obj as a long toast.
 */
package com.taldazo.app.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SwingCardSignHandler extends Handler {

	final SwingCardSignActivity activity;

	SwingCardSignHandler(SwingCardSignActivity activity) {
		this.activity = activity;
	}


	@Override
	@SuppressLint("HandlerLeak")
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		if (msg.what == 0) {
			activity.onSignSuccess();
		} else {
			activity.setSigning(true);
			Toast.makeText(activity, (String) msg.obj,
					Toast.LENGTH_LONG).show();
		}
	}
}
