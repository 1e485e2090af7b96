/*
 * Applies a tap in the province picker: the position selects from activity.provinces, the chosen
 * province is stored and its name fills provinceText, and then the dialog closes. Both dependent
 * lists are emptied first.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class BindCardProvinceItemClickListener implements AdapterView.OnItemClickListener {
	private final Dialog dialog;
	final BindCardActivity activity;

	

	BindCardProvinceItemClickListener(BindCardActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// a new province invalidates the loaded cities and bank areas
		activity.cities.clear();
		activity.bankAreas.clear();
		activity.province = activity.provinces.get(position);
		String province = activity.province.getName();
		activity.provinceText.setText(province);
		dialog.dismiss();
	}
}
