/*
 * Passes the repayment list from a successful reply to RepaymentPlanActivity.showRepaymentList;
 * otherwise it shows the server message or a network error toast. Progress closes first in every
 * case.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.RepaymentListEntity;

class RepaymentPlanCallback implements EntityCallback {

	final RepaymentPlanActivity activity;

	RepaymentPlanCallback(RepaymentPlanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity result) {
		activity.dismissProgress();
		if (result != null
				&& result.isOk()) {
			// The cast relies on this callback being used only for requests that return a
			// RepaymentListEntity.
			RepaymentListEntity entity = (RepaymentListEntity) result;
			activity.showRepaymentList(entity.getData());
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
