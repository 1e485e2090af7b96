/*
 * Caches one bank card row's icon and two text views, together with a reference back to the
 * adapter that created it.
 */
package com.taldazo.app.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BankCardViewHolder {

	final BankCardAdapter adapter;

	BankCardViewHolder(BankCardAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView bankImage;
	TextView cardName;
	TextView cardNumber;

}
