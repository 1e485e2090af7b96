/*
 * Caches the three text views of one payment row for PaymentAdapter.
 */
package com.taldazo.app.ui.adapter;

import android.widget.TextView;

class PaymentViewHolder {

    TextView nameView;
    TextView timeView;
    TextView amountView;
}
