/*
 * Handles the reply to a card-swipe sign request. It marks the sign step busy and hides the
 * progress dialog. An ok reply opens RechargeResultActivity with the returned trade status and
 * available balance, then finishes. A non-ok reply shows its description.
 */
package com.taldazo.app.ui;

import android.content.Intent;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.DepositResultEntity;
import com.taldazo.app.ui.entity.DepositResultEntity.DepositResult;

class SwingCardSignCallback implements EntityCallback {

	final SwingCardSignActivity activity;

	SwingCardSignCallback(SwingCardSignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		
		// The flag is set before the reply is checked, so it is raised for both ok and non-ok
		// replies, but not in onFailure.
		activity.setSignBusy(true);
		
		activity.hideProgressDialog();
		
		if ((entity != null) && entity.isOk()) {
			DepositResult result = ((DepositResultEntity)entity).getData();
			Intent intent = new Intent(activity,RechargeResultActivity.class);
			intent.putExtra("TradeSatus", result.getTradeSatus());
			intent.putExtra("Avaibalance", result.getAvaibalance());
			activity.startActivity(intent);
			activity.finish();
		} else {
			activity.showMessage(entity.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception exception, String errorString) {
		activity.hideProgressDialog();
		activity.showToast(R.string.please_check_network);
	}
}
