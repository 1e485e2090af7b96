/*
 * Receives the result of the list request and replaces the contents of the activity's shared
 * jiaXiList with the returned data. It then tells the adapter to redraw. A failure only hides the
 * loading indicator and shows a message.
 */
package com.taldazo.app.ui;

import android.widget.Toast;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.JiaXiaEntityList;

class JiaXiListCallback implements EntityCallback {

	final JiaXiActivity activity;

	JiaXiListCallback(JiaXiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideLoading();
		if (entity.isOk()) {
			JiaXiaEntityList result = (JiaXiaEntityList) entity;
			// Clearing before adding replaces the rows rather than appending to them, so repeated
			// loads do not duplicate rows.
			activity.jiaXiList.clear();
			activity.jiaXiList.addAll(result.getData());
			// An empty result shows a long toast and still refreshes the adapter, which clears any
			// rows shown earlier.
			if (activity.jiaXiList.size() == 0) {
				Toast.makeText(activity.context, "您还没有加息卷哦...", Toast.LENGTH_LONG).show();
			}
			activity.adapter.notifyDataSetChanged();
		} else {
			activity.showMessage(entity.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception e, String msg) {
		activity.hideLoading();
		activity.showMessage(R.string.please_check_network);
	}

}
