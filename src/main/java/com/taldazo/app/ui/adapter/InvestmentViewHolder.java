/*
 * Caches an investment row's six text views and its plan container for reuse.
 */
package com.taldazo.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

class InvestmentViewHolder {

	TextView category;
	TextView amount;
	TextView receivedText;
	TextView returnAmount;
	TextView plan;
	TextView agreement;
	View planLayout;

}
