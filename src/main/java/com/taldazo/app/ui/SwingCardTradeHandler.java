package com.taldazo.app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.garvotia.entity.base.BaseEntity;
import com.garvotia.entity.base.KSCustomISO8583;

/**
 * Routes the reply of the trade request back to the activity. Message what 0 carries a
 * BaseEntity, any other value carries an error string.
 */
class SwingCardTradeHandler extends Handler {

	final SwingCardSignActivity activity;

	SwingCardTradeHandler(SwingCardSignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		
		// The dialog is hidden before branching so it is closed on both the success and error
		// paths.
		activity.hideProgressDialog();
		
		// Handler's own handleMessage does nothing, so this call does not affect the branches
		// below.
		super.handleMessage(msg);

		if (msg.what == 0) {

			// Unchecked cast: the sender must put a BaseEntity<KSCustomISO8583> in obj for what 0.
			@SuppressWarnings("unchecked")
			BaseEntity<KSCustomISO8583> baseResult = (BaseEntity<KSCustomISO8583>) msg.obj;

			activity.handleTradeResult(baseResult);
			
		} else {

			// On error the activity is set busy, then it opens the result screen with trade status
			// "11" and the error text, and finishes.
			activity.setSignBusy(true);

			// obj must be a String on this path, or the cast throws ClassCastException.
			String errorString = (String) msg.obj;
			
			Intent intent = new Intent(activity,RechargeResultActivity.class);
			
			intent.putExtra("errorString", errorString);
			intent.putExtra("TradeSatus", "11");
			
			activity.startActivity(intent);
			
			activity.finish();
			
		}
	}

}
