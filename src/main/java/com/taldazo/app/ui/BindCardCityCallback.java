/*
 * Handles the reply to a city request for BindCardActivity. An ok reply replaces activity.cities
 * with the returned list and opens the city picker. A non-ok reply shows the response description,
 * and a failed call shows a network toast.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.CityEntity;

class BindCardCityCallback implements EntityCallback {
	final BindCardActivity activity;

	BindCardCityCallback(BindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();
		if ((entity != null) && entity.isOk()) {
			CityEntity cityEntity = (CityEntity) entity;
			// The reference is replaced outright, unlike the bank-area callback, which clears and
			// refills its list.
			activity.cities = cityEntity.getData();
			activity.showCityDialog();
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
