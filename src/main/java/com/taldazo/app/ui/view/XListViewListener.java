package com.taldazo.app.ui.view;

/**
 * Told when a pull on XListView asks for a refresh or for the next page.
 */
public interface XListViewListener {
	void onRefresh();

	void onLoadMore();
}
