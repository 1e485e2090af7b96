/*
 * Handles the logout dialog's cancel button; it does nothing, so the dialog just closes and the
 * session stays.
 */
package com.taldazo.app.ui.recharge;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {
	final AccountFragment fragment;
	
	LogoutCancelListener(AccountFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
