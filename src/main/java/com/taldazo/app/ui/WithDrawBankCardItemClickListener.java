/*
 * Applies a tap in the bank-card picker: the position selects from activity.bankCards, the card
 * becomes selectedCard and shows as name(number) in cardNumberText, and then the dialog closes.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class WithDrawBankCardItemClickListener implements AdapterView.OnItemClickListener {

	final WithDrawActivity activity;
	private final Dialog dialog;

	WithDrawBankCardItemClickListener(WithDrawActivity activity,
			Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectedCard = activity.bankCards.get(position);
		// String.valueOf turns a null bank name into the text "null" instead of throwing, the same
		// as the concatenation in WithDrawBankCardCallback.
		String cardString = 
				new StringBuilder(String.valueOf(activity.selectedCard.getBankname()))
				.append("(")
				.append(activity.selectedCard.getCardno())
				.append(")")
				.toString();
		activity.cardNumberText.setText(cardString);
		dialog.dismiss();
	}
}
