/*
 * Opens the detail screen of a tapped project, passing its category, its id and whether investing
 * should be offered.
 */
package com.taldazo.app.ui.recharge;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldazo.app.ui.ProjectDetailActivity;
import com.taldazo.app.ui.entity.ProjectEntity;

class ProjectItemClickListener implements AdapterView.OnItemClickListener {
	final ProjectListFragment fragment;
	
	ProjectItemClickListener(ProjectListFragment fragment) {
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of the projects list, so tapping row 1 opens
		// projects.get(0).
		ProjectEntity project = fragment.projects.get(position - 1);
		Intent intent = new Intent(fragment.getActivity(),
				ProjectDetailActivity.class);
		intent.putExtra("xmlb", project.getXmlb());
		intent.putExtra("PROJECT_ID", project.getId());
		// Investing is offered only when the status is exactly the string "2"; a null status gives
		// false.
		intent.putExtra("IS_SHOW_INVEST", "2".equals(project.getStatus()));
		fragment.getActivity().startActivity(intent);
	}
}
