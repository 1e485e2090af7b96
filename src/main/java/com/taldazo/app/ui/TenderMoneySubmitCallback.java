/*
 * Handles the reply to a tender submission. An ok reply resets the form and opens
 * TenderSuccessActivity with request code 1001. Other replies show the response description, and a
 * failed call shows a network toast.
 */
package com.taldazo.app.ui;

import android.content.Intent;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;

class TenderMoneySubmitCallback implements EntityCallback {

	final TenderMoneyActivity activity;

	TenderMoneySubmitCallback(TenderMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();
		if ((entity != null) && entity.isOk()) {
			Intent intent = new Intent(activity, TenderSuccessActivity.class);
			// The JiaXi selection, its box and the amount are reset so a second tender starts clean.
			activity.jiaXiSelected = 0;
			activity.useJiaXiCheckBox.setChecked(false);
			activity.startActivityForResult(intent, 1001);
			// Clearing the field after the launch call still happens before the success screen
			// appears, because startActivityForResult only queues the new activity.
			activity.amountEdit.setText("");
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
