/*
 * Toggles the side menu when the account tab's top-bar menu button is tapped; the host activity
 * must be a MainTabActivity.
 */
package com.taldazo.app.ui.recharge;

import android.view.View;

import com.taldazo.app.ui.MainTabActivity;

class AccountMenuClickListener implements View.OnClickListener {
	final AccountFragment fragment;
	
	AccountMenuClickListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		((MainTabActivity) fragment.getActivity()).toggleMenu();
	}
}
