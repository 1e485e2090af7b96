/*
 * Handles the province-list reply for BindCardActivity. On success it stores the list on the
 * activity and opens the picker dialog; otherwise it shows a toast with the server or network
 * message.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.ProvinceEntity;

class BindCardProvinceCallback implements EntityCallback {

	final BindCardActivity activity;


	BindCardProvinceCallback(BindCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity result) {
		// Progress is dismissed first, so it also closes when the list comes back empty.
		activity.dismissProgress();
		if (result != null
				&& result.isOk()) {
			ProvinceEntity entity = (ProvinceEntity) result;
			activity.provinces = entity.getData();
			if (activity.provinces != null && activity.provinces.size() > 0) {
				activity.showProvinceDialog();
			} else {
				activity.showToast("省份为空");
			}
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
