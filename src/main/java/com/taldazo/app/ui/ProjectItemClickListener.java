/*
 * Opens ProjectDetailActivity for a tapped project in ProjectListActivity, passing xmlb, the
 * project id, and an IS_SHOW_INVEST flag that is true only when the project's status is "1".
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldazo.app.ui.entity.ProjectEntity;

class ProjectItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final ProjectListActivity activity;

	ProjectItemClickListener(ProjectListActivity projectlistactivity) {
		activity = projectlistactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The first list position maps to no project, so positions shift down by one: tapping
		// position 1 opens projects.get(0).
		ProjectEntity projectentity = activity.projects
				.get(position - 1);
		Intent intent = new Intent(activity, ProjectDetailActivity.class);
		intent.putExtra("xmlb", projectentity.getXmlb());
		intent.putExtra("PROJECT_ID", projectentity.getId());
		intent.putExtra("IS_SHOW_INVEST",
				"1".equals(projectentity.getStatus()));
		activity.startActivity(intent);
	}
}
