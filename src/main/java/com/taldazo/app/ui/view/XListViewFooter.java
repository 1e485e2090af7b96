package com.taldazo.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldazo.app.R;

/**
 * Footer row for XListView, inflated from a layout, with a hint text and a progress view. Its
 * state decides which of the two shows and what the hint says. The content view's bottom margin
 * serves as the pull-up distance that XListView reads and animates. hideContent and showContent
 * collapse or restore the content's height without detaching the footer.
 */
public class XListViewFooter extends LinearLayout {
	/**
	 * STATE_NORMAL and STATE_READY show fixed hint strings, STATE_LOADING shows only the progress
	 * view, and STATE_NODATA or any other value shows the caller's tip.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_NODATA = 3;

	private Context context;

	private View contentView;
	private View progressBar;
	private TextView hintView;

	private int state = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(
				this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		contentView = moreView
				.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView
				.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void hideContent() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	public void showContent() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		return lp.bottomMargin;
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored and the old margin is kept; for example, a margin of 10
		// plus a delta of -15 leaves 10, not -5.
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	public int getState() {
		return state;
	}

	public void setState(int state, String tip) {

		// Both views are hidden first so each state turns on only its own view.
		hintView.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		this.state = state;

		if (this.state == STATE_READY) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (this.state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else if (this.state == STATE_NORMAL) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(tip);
		}
	}
}
