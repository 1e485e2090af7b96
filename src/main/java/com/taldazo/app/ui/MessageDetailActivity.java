/*
 * Shows one message: title, time and content come from intent extras. The content is parsed as
 * HTML, with HtmlUrlImageGetter supplying images for img tags. onCreate must read the extras
 * before setupViews, because setupViews puts those fields into the views. The top bar's left
 * button uses MessageDetailCloseListener.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.view.TopbarView;

public class MessageDetailActivity extends BaseActivity {
	private TopbarView topbar;
	private TextView titleText;
	private TextView timeText;
	private TextView contentText;

	private String title;
	private String time;
	private String content;

	private void readIntentExtras() {
		// A missing extra leaves the matching field null.
		title = getIntent().getStringExtra("title");
		time = getIntent().getStringExtra("time");
		content = getIntent().getStringExtra("content");
	}

	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		titleText = (TextView) findViewById(R.id.textview_message_center_item_title);
		timeText = (TextView) findViewById(R.id.textview_message_center_item_time);
		contentText = (TextView) findViewById(R.id.textview_message_center_item_content);
	}

	private void setupViews() {
		topbar.setLeftView(true, true);
		topbar.setCenterText("消息详情");
		topbar.setLeftClickListener(new MessageDetailCloseListener(this));
		titleText.setText(title);
		timeText.setText(time);
		HtmlUrlImageGetter getter = new HtmlUrlImageGetter(this);
		// Html.fromHtml asks the getter for a Drawable for each img src. With a null tag handler,
		// tags it does not know are skipped.
		contentText.setText(Html.fromHtml(content, getter, null));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		readIntentExtras();
		initViews();
		setupViews();
	}

}
