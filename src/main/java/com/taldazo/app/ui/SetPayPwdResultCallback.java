/*
 * Handles the pay-password reply. Success shows a confirmation toast and closes the screen; a
 * rejected reply or a network failure shows a short toast and keeps the screen open.
 */
package com.taldazo.app.ui;

import android.widget.Toast;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;

class SetPayPwdResultCallback implements EntityCallback {

	final SetPayPwdActivity activity;

	SetPayPwdResultCallback(SetPayPwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity result) {
		// Progress closes before branching, so neither outcome leaves it showing.
		activity.dismissProgress();
		if (result != null
				&& result.isOk()) {
			activity.showToast("密码修改成功");
			activity.finish();
		} else {
			Toast.makeText(activity, result.getRespDesc(), Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onFailure(Exception ex, String errMsg) {
		activity.dismissProgress();
		Toast.makeText(activity, R.string.please_check_network,
				Toast.LENGTH_SHORT).show();
	}
}
