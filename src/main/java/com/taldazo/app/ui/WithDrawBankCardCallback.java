/*
 * Loads the bank cards for WithDrawActivity. An ok reply stores the list in activity.bankCards.
 * When that list is non-empty, the first card is preselected and shown as its bank name followed
 * by its card number in parentheses.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BankCardListEntity;
import com.taldazo.app.ui.entity.BaseEntity;

class WithDrawBankCardCallback implements EntityCallback {

	final WithDrawActivity activity;

	WithDrawBankCardCallback(WithDrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseEntity entity) {
		activity.hideProgressDialog();
		if ((entity != null) && entity.isOk()) {
			BankCardListEntity bankCardListEntity = (BankCardListEntity) entity;
			activity.bankCards = bankCardListEntity.getData();
			// A null or empty list leaves selectedCard and cardNumberText unchanged. For example,
			// bank name X with card number 1234 shows X(1234).
			if ((activity.bankCards != null) && (activity.bankCards.size() > 0)) {
				activity.selectedCard = activity.bankCards.get(0);
				activity.cardNumberText.setText(activity.selectedCard.getBankname() + "("
						+ activity.selectedCard.getCardno() + ")");
			}
		} else {
			activity.showMessage(entity.getRespDesc());
		}
	}

	@Override
	public void onFailure(Exception exception, String errorString) {
		activity.hideProgressDialog();
		activity.showToast(R.string.please_check_network);
	}
}
