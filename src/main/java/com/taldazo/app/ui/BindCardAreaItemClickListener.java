/*
 * Applies a tap in the bank-area picker: the row position selects an entry from
 * activity.bankAreas, that entry becomes bankArea and its name fills bankNameText, and then the
 * dialog closes.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class BindCardAreaItemClickListener implements AdapterView.OnItemClickListener {

	final BindCardActivity activity;

	private final Dialog dialog;

	BindCardAreaItemClickListener(BindCardActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes bankAreas directly, so the list must still match the rows the
		// dialog shows.
		activity.bankArea = activity.bankAreas.get(position);
		String bankString = activity.bankArea.getName();
		activity.bankNameText.setText(bankString);
		dialog.dismiss();
	}
}
