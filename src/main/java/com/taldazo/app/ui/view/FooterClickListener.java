package com.taldazo.app.ui.view;

import android.view.View;

/**
 * A tap on the footer loads the next page.
 */
class FooterClickListener implements View.OnClickListener {
	final XListView listView;

	FooterClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		// Every tap calls startLoadMore; this class does not skip taps during a load.
		listView.startLoadMore();
	}
}
