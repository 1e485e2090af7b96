package com.taldazo.app.ui.view;

import android.view.ViewTreeObserver;

/**
 * Once the header is laid out, its content height becomes the pull distance that starts a refresh.
 */
class HeaderGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final XListView listView;

	HeaderGlobalLayoutListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public void onGlobalLayout() {
		listView.refreshThreshold = listView.headerContent.getHeight();
		// Removed after the first layout, so later changes to the header's size leave the
		// threshold as it is.
		listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
