/*
 * Holds one coupon card's three text views, plus a reference to the adapter that created it.
 */
package com.taldazo.app.ui.adapter;

import android.widget.TextView;

class CouponViewHolder {

	final CouponAdapter adapter;
    TextView  moneyView;
    TextView  numberView;
    TextView  nameView;

	CouponViewHolder(CouponAdapter couponAdapter) {
		adapter = couponAdapter;
	}
}
