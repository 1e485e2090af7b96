/*
 * Applies the date picked in the dialog to the notes screen, then closes the dialog.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class BusinessNotesDateItemClickListener implements AdapterView.OnItemClickListener {

	final BusinessNotesActivity activity;

	private final Dialog dialog;

	BusinessNotesDateItemClickListener(BusinessNotesActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// dateValues and dateLabels are read at the same position, so they must stay in step; date
		// is set before loadNotes so the new date is loaded.
		activity.date = BusinessNotesActivity.dateValues[position];
		activity.dateText
				.setText(BusinessNotesActivity.dateLabels[position]);
		activity.loadNotes();
		dialog.dismiss();		
	}
}
