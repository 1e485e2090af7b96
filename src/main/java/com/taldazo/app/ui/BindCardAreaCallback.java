/*
 * Handles the reply to a bank-area request for BindCardActivity. An ok reply refills the
 * activity's bankAreas list and opens the bank picker. A non-ok reply shows the response
 * description, and a failed call shows a network toast.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BankAreaEntity;
import com.taldazo.app.ui.entity.BaseEntity;

class BindCardAreaCallback implements EntityCallback {

	final BindCardActivity activity;

	BindCardAreaCallback(BindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();
		if ((entity != null) && entity.isOk()) {
			BankAreaEntity areaEntity = (BankAreaEntity) entity;
			// The list is cleared and refilled in place rather than reassigned, so the list object
			// the activity already holds gets the new entries.
			activity.bankAreas.clear();
			activity.bankAreas.addAll(areaEntity.getData());
			activity.showBankDialog();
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
