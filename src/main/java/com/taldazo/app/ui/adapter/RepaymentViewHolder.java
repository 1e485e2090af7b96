/*
 * Caches one repayment row's three text views for RepaymentAdapter.
 */
package com.taldazo.app.ui.adapter;

import android.widget.TextView;

class RepaymentViewHolder {

    /**
     * 第一个
     */
    TextView nameView;
    /**
     * 第二个
     */
    TextView timeView;
    /**
     * 第三个
     */
    TextView amountView;
}
