/*
 * Handles the card-reader deposit reply. It clears the requesting flag and progress, and only
 * while checking is still set does it store the deposit data, mark the reader verified and update
 * statusText.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.DepositEntity;

class SwingCardDepositCallback implements EntityCallback {

	final SwingCardCheckActivity activity;

	SwingCardDepositCallback(SwingCardCheckActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity result) {
		activity.requesting = false;
		activity.dismissProgress();
		// A reply that arrives after checking was cleared is ignored, so a stopped check is not
		// marked verified.
		if (activity.checking) {
			if (result != null && result.isOk()) {
				DepositEntity entity = (DepositEntity) result;
				activity.depositData = entity.getData();
				activity.verified = true;
				activity.statusText.setText("刷卡器已识别,验证完成");
			} else {
				activity.showToast(result.getRespDesc());
			}
		}

	}

	@Override
	public void onFailure(Exception ex, String errMsg) {
		activity.requesting = false;
		activity.dismissProgress();
		activity.showToast(R.string.please_check_network);
	}

}
