package com.taldazo.app.ui.recharge;

import android.content.DialogInterface;

import com.taldazo.app.ui.manager.SessionManager;

/**
 * Clears the stored session, then reruns onResume() so the tab switches to its logged-out layout at once.
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final AccountFragment fragment;
	
	LogoutConfirmListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		SessionManager.clearUserInfo(fragment.getActivity());
		fragment.onResume();
	}
}
