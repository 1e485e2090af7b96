package com.taldazo.app.ui.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * A scroll listener that XListView also tells while its header or footer is dragged or rolls back.
 */
public interface ScrollAware extends AbsListView.OnScrollListener {
	/**
	 * Called as well as onScroll while the header or footer moves.
	 */
	void onXScrolling(View view);
}
