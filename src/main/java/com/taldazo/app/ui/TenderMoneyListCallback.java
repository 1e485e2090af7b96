/*
 * Handles the reply listing JiaXi entries for TenderMoneyActivity. After the progress dialog is
 * hidden, an ok reply is cast to JiaXiaEntityList and handed whole to showJiaXiList. A non-ok
 * reply shows its description, and a failed call shows a network toast.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.JiaXiaEntityList;

class TenderMoneyListCallback implements EntityCallback {

	final TenderMoneyActivity activity;

	TenderMoneyListCallback(TenderMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();
		// The requester never hands on a null entity, so isOk is read directly.
		if (entity.isOk()) {
			JiaXiaEntityList list = (JiaXiaEntityList) entity;
			activity.showJiaXiList(list);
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
