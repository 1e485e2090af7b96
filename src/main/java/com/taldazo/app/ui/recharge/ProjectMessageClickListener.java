/*
 * Opens the message center from the project list's top bar, but only when
 * SessionManager.checkLoginOrRedirect reports true; otherwise nothing is started here.
 */
package com.taldazo.app.ui.recharge;

import android.content.Intent;
import android.view.View;

import com.taldazo.app.ui.MessageCenterActivity;
import com.taldazo.app.ui.manager.SessionManager;

class ProjectMessageClickListener implements View.OnClickListener {
	final ProjectListFragment fragment;
	
	ProjectMessageClickListener(ProjectListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (SessionManager.checkLoginOrRedirect(fragment.getActivity())) {
			fragment.getActivity()
					.startActivity(new Intent(fragment.getActivity(),
							MessageCenterActivity.class));
		}
	}
}
