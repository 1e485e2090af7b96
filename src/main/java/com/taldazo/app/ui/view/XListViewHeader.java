/*
 * Shows a pull-to-refresh header whose visible size is the height of an inflated inner layout,
 * which starts collapsed at zero. The owning list drives it: setVisiableHeight grows or shrinks
 * that layout as the user drags, and getVisiableHeight reads it back. setState picks the hint text
 * and shows the progress bar only in state 2.
 */
package com.taldazo.app.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldazo.app.R;

/**
 * Pull-to-refresh header. Its visible height is the height of its container; the state (0 pull,
 * 1 release to refresh, 2 refreshing) picks the hint and whether the progress bar shows.
 */
public class XListViewHeader extends LinearLayout {
	private final LinearLayout container;
	private final View progressBar;
	private final TextView hintView;

	public XListViewHeader(Context context) {
		super(context);
		container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// The height starts at 0, so the header takes no space until a height is set. The
		// LinearLayout params given here are the ones setVisiableHeight later casts and edits.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		progressBar = findViewById(R.id.xlistview_header_progressbar);
		hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
	}

	public void setState(int state) {
		// INVISIBLE rather than GONE keeps the progress bar's layout space in states 0 and 1.
		progressBar.setVisibility(state == 2 ? View.VISIBLE : View.INVISIBLE);
		if (state == 1) {
			hintView.setText(R.string.xlistview_header_hint_ready);
		} else if (state == 2) {
			hintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			hintView.setText(R.string.xlistview_header_hint_normal);
		}
	}

	public void setVisiableHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// A negative height is clamped, so -30 becomes 0 and the layout never gets a negative
		// height.
		lp.height = Math.max(height, 0);
		container.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Reads the height last set, which is 0 right after construction.
		return container.getLayoutParams().height;
	}
}
