/*
 * Handles the reply to a withdrawal submission. An ok reply opens WithDrawSuccessActivity and
 * finishes WithDrawActivity, so back does not return to the form. A non-ok reply shows its
 * description, and a failed call shows a network toast.
 */
package com.taldazo.app.ui;

import android.content.Intent;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;

class WithDrawSubmitCallback implements EntityCallback {
	final WithDrawActivity activity;

	WithDrawSubmitCallback(WithDrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();
		if ((entity != null) && entity.isOk()) {
			Intent intent = new Intent(activity, WithDrawSuccessActivity.class);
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
