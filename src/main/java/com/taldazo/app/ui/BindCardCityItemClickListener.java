/*
 * Applies a tap in the city picker: the position selects from activity.cities, the chosen city is
 * stored and its name fills areaText, and then the dialog closes.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class BindCardCityItemClickListener implements AdapterView.OnItemClickListener {

	final BindCardActivity activity;

	private final Dialog dialog;

	BindCardCityItemClickListener(BindCardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Empties bankAreas so that entries loaded for the previous city do not stay.
		// BindCardAreaCallback refills it on the next ok reply.
		activity.bankAreas.clear();
		activity.city = activity.cities.get(position);
		String city = activity.city.getName();
		activity.areaText.setText(city);
		dialog.dismiss();
	}

}
