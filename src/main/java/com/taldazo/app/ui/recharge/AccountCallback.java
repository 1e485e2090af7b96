/*
 * Handles the account-info reply for AccountFragment: each outcome hides the loading indicator,
 * and only an accepted reply is stored on the fragment, saved to the session and shown.
 */
package com.taldazo.app.ui.recharge;

import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.AccountEntity;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.manager.SessionManager;

class AccountCallback implements EntityCallback {
	final AccountFragment fragment;
	
	AccountCallback(AccountFragment fragment) {
		this.fragment = fragment;
	}

	public void onSuccess(BaseEntity result) {
		// The main screen may have gone while the request ran.
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getBaseActivity().hideLoading();
		// A null or rejected reply leaves the fragment's earlier accountEntity and the text on
		// screen unchanged.
		if (result != null && result.isOk()) {
			fragment.accountEntity = (AccountEntity) result;
			SessionManager.saveAccountInfo(fragment.getActivity(),
					fragment.accountEntity);
			fragment.updateAccountInfo(true);
		}
	}

	public void onFailure(Exception e, String errorMessage) {
		if (fragment.getActivity() == null) {
			return;
		}
		fragment.getBaseActivity().hideLoading();
	}
}
