/*
 * Toggles the side menu when the project list's top-bar menu button is tapped; the host activity
 * must be a MainTabActivity.
 */
package com.taldazo.app.ui.recharge;

import android.view.View;

import com.taldazo.app.ui.MainTabActivity;

class ProjectMenuClickListener implements View.OnClickListener {
	final ProjectListFragment fragment;
	
	ProjectMenuClickListener(ProjectListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		((MainTabActivity) fragment.getActivity()).toggleMenu();
	}
}
