/*
 * Handles the reply to a project money-info request. An ok reply is bound to TenderMoneyActivity
 * through bindProjectInfo, otherwise the response description is shown, and a failed call shows a
 * network toast. Neither path hides a progress dialog.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.ProjectMoneyInfo;

class TenderMoneyInfoCallback implements EntityCallback {

	final TenderMoneyActivity activity;

	TenderMoneyInfoCallback(TenderMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		// The requester never hands on a null entity. An ok entity must be a ProjectMoneyInfo.
		if (entity.isOk()) {
			ProjectMoneyInfo tmpInfo = (ProjectMoneyInfo) entity;
			activity.bindProjectInfo(tmpInfo);
		} else {
			activity.showMessage(entity.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception exception, String errorString) {
		activity.showToast(R.string.please_check_network);
	}
}
