/*
 * Handles the reply to the card-binding submission. An ok reply records IS_BIND_CARD as true in
 * shared preferences, shows a confirmation, hands RESULT_OK back to the caller and finishes. Other
 * replies show the response description, and a failed call shows a network toast.
 */
package com.taldazo.app.ui;

import android.app.Activity;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.manager.SharedPreferencesHelper.Field;

class BindCardSubmitCallback implements EntityCallback {

	final BindCardActivity activity;

	BindCardSubmitCallback(BindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();
		if ((entity != null) && entity.isOk()) {
			// The bound flag is persisted through SharedPreferencesHelper, separately from the
			// RESULT_OK handed back below.
			SharedPreferencesHelper.putBoolean(activity,
					Field.IS_BIND_CARD, true);
			activity.showMessage("绑定成功");
			activity.setResult(Activity.RESULT_OK);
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
