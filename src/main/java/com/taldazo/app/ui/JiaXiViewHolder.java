/*
 * Holds the four text views of one jiaxi row, so a recycled row is rebound without new view
 * lookups.
 */
package com.taldazo.app.ui;

import android.widget.TextView;

class JiaXiViewHolder {
	TextView nameText;
	TextView aprText;
	TextView startTimeText;
	TextView endTimeText;

	final JiaXiActivity activity;

	JiaXiViewHolder(JiaXiActivity activity) {
		this.activity = activity;
	}
}
