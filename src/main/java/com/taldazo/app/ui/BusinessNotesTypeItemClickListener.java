/*
 * Applies a tap in the type picker: the position indexes the parallel static arrays typeValues and
 * typeLabels, storing the value in activity.type and showing the label. It then reloads the notes
 * and closes the dialog.
 */
package com.taldazo.app.ui;

import android.view.View;
import android.widget.AdapterView;

class BusinessNotesTypeItemClickListener implements AdapterView.OnItemClickListener {

	final BusinessNotesActivity activity;

	BusinessNotesTypeItemClickListener(BusinessNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.type = BusinessNotesActivity.typeValues[position];
		activity.typeText
				.setText(BusinessNotesActivity.typeLabels[position]);
		activity.loadNotes();
		activity.typeDialog.dismiss();
	}
}
