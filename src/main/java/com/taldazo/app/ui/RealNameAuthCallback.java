/*
 * Handles the real-name verification reply for RealNameAuthActivity. Success saves a flag in
 * shared preferences, confirms with a toast and closes the screen; failures show the server or
 * network message.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.manager.SharedPreferencesHelper.Field;

class RealNameAuthCallback implements EntityCallback {

	final RealNameAuthActivity activity;

	RealNameAuthCallback(RealNameAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity result) {
		activity.dismissProgress();
		if (result != null
				&& result.isOk()) {
			// Shared preferences keep the verified flag after the app restarts.
			SharedPreferencesHelper.putBoolean(activity,
					Field.IS_REAL_NAME, true);
			activity.showToast("实名认证成功！");
			activity.finish();
		} else {
			activity.showToast(result.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception ex, String errMsg) {
		activity.dismissProgress();
		activity.showToast(R.string.please_check_network);
	}
}
