/*
 * Holds the name and value TextViews of one detail row so ProjectDetailAdapter can reuse them
 * through the view tag.
 */
package com.taldazo.app.ui;

import android.widget.TextView;

class ProjectDetailViewHolder {
	TextView nameView;
	final ProjectDetailActivity activity;
	TextView valueView;

	ProjectDetailViewHolder(ProjectDetailActivity projectdetailactivity) {
		activity = projectdetailactivity;
	}
}
