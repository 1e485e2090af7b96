/*
 * Handles the reply to a business-notes list request. After the progress dialog is hidden, an ok
 * reply's data goes to activity.updateList and a non-ok reply shows its description. A failed call
 * shows a network toast.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.BusinessListEntity;

class BusinessNotesListCallback implements EntityCallback {

	final BusinessNotesActivity activity;

	BusinessNotesListCallback(BusinessNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();
		// Any exception from the cast or the list update is printed and dropped, so a bad reply
		// does not propagate out of onSuccess.
		try {
			if ((entity != null) && entity.isOk()) {
				BusinessListEntity businessListEntity = (BusinessListEntity) entity;
				activity.updateList(businessListEntity.getData());
			} else {
				activity.showMessage(entity.getRespDesc());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Exception exception, String errorString) {
		activity.hideProgressDialog();
		activity.showToast(R.string.please_check_network);
	}
}
