/*
 * Handles one page of the subscribe investment list. An ok reply updates subscribeList and pushes
 * the whole list to the adapter. isLoading is cleared and onLoadComplete is called on every path,
 * ok, non-ok or failed, so paging can continue.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.InvestmentListEntity;
import com.taldazo.app.ui.util.ErrorLogger;

class TenderListSubscribeCallback implements EntityCallback {

	final TenderListActivity activity;

	TenderListSubscribeCallback(TenderListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();
		// The flag is cleared before the reply is checked, so a non-ok reply still lets the next
		// page be requested.
		activity.isLoading = false;
		InvestmentListEntity investmentListEntity = (InvestmentListEntity) entity;
		if ((investmentListEntity != null) && investmentListEntity.isOk()) {
			// a refresh replaces the list, otherwise the new page is appended
			if (activity.isRefresh) {
				activity.subscribeList = investmentListEntity.getData();
			} else {
				// Appending requires subscribeList to already hold a list from an earlier refresh.
				activity.subscribeList.addAll(investmentListEntity.getData());
			}

			investmentListEntity.getData().size();

			// The adapter gets the full accumulated list each time. For example, pages of 10 and
			// then 5 items give 15 rows.
			activity.adapter.replaceItems(activity.subscribeList);
		} else {
			activity.showMessage(investmentListEntity.getRespDesc());
		}

		activity.onLoadComplete();
	}

	@Override
	public void onFailure(Exception exception, String errorString) {
		activity.isLoading = false;
		activity.hideProgressDialog();
		activity.showToast(R.string.please_check_network);
		// Only this list logs the failure. The settled and pending lists only show a toast.
		ErrorLogger.log("requestInSubscribeData", exception);
		activity.onLoadComplete();
	}

}
