package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.InvestmentListEntity;

/**
 * Handles one page of the settled list. The loading flag is cleared on every path so the next page
 * can be requested.
 */
class TenderListSettledCallback implements EntityCallback {

	final TenderListActivity activity;

	TenderListSettledCallback(TenderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();
		activity.isLoading = false;
		InvestmentListEntity investmentListEntity = (InvestmentListEntity) entity;
		if ((investmentListEntity != null) && investmentListEntity.isOk()) {
			// a refresh replaces the list, otherwise the new page is appended
			if (activity.isRefresh) {
				// The reply's list becomes settledList itself, so later pages are added to that
				// same list.
				activity.settledList = investmentListEntity.getData();
			} else {
				// Appending needs settledList to be non-null from a refresh or an earlier load.
				activity.settledList.addAll(investmentListEntity.getData());
			}
			investmentListEntity.getData().size();
			// The adapter gets the whole accumulated list, not just the new page.
			activity.adapter.replaceItems(activity.settledList);
		} else {
			activity.showMessage(investmentListEntity.getRespDesc());
		}
		// Called on both paths so the pull or load-more view stops spinning.
		activity.onLoadComplete();
	}

	@Override
	public void onFailure(Exception exception, String errorString) {
		// Cleared first so a retry can be sent; onLoadComplete stops the list indicators.
		activity.isLoading = false;
		activity.hideProgressDialog();
		activity.showToast(R.string.please_check_network);
		activity.onLoadComplete();
	}

}
