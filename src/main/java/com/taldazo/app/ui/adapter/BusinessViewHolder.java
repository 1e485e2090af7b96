/*
 * Caches the icon and the three text views of one transaction row for reuse.
 */
package com.taldazo.app.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BusinessViewHolder {

	ImageView icon;
	TextView name;
	TextView time;
	TextView amount;

}
