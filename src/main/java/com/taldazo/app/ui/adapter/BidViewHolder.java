/*
 * Caches the three text views of one tender row for BidAdapter.
 */
package com.taldazo.app.ui.adapter;

import android.widget.TextView;

class BidViewHolder {

    TextView nameView;
    TextView timeView;
    TextView amountView;
}
