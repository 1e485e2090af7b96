package com.taldazo.app.ui.view;

import android.app.Activity;
import android.view.View;

/**
 * The top bar's back button: closes the screen that holds the bar.
 */
class LeftClickListener implements View.OnClickListener {
	final TopbarView topbar;

	LeftClickListener(TopbarView topbar) {
		this.topbar = topbar;
	}

	/**
	 * Casts the bar's context to Activity; a bar built with any other context throws
	 * ClassCastException here.
	 */
	@Override
	public void onClick(View v) {
		((Activity) topbar.context).finish();
	}
}
