/*
 * Handles the referrer phone check. When the server accepts the number, the trimmed text of
 * referralEdit becomes the activity's channelCode; otherwise a toast shows the reason.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.MobileCodeEntity;

class RegisterReferrerCheckCallback implements EntityCallback {
	final RegisterActivity activity;

	RegisterReferrerCheckCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity result) {
		activity.dismissProgress();
		MobileCodeEntity entity = (MobileCodeEntity) result;
		if (entity != null
				&& entity.isOk()) {
			// channelCode is set only on acceptance, so a rejected number leaves any earlier value
			// in place.
			activity.channelCode = activity.referralEdit.getText().toString()
					.trim();
		} else {
			activity.showToast(entity.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception ex, String errMsg) {
		activity.dismissProgress();
		activity.showToast(R.string.please_check_network);
	}
}
