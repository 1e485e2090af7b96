/*
 * Caches a message row's title, time and content views for reuse.
 */
package com.taldazo.app.ui.adapter;

import android.widget.TextView;

class MessageViewHolder {
	TextView title;
	TextView time;
	TextView content;
}
