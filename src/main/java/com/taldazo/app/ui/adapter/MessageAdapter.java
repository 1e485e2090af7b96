/*
 * Shows messages with their title, send time and HTML-rendered content. setHideContent switches
 * every row between the full form and a compact form without content.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.Message;

import java.util.List;

public class MessageAdapter<T> extends BaseListAdapter<Message> {

	private boolean hideContent = false;

	public MessageAdapter(Context context, List<Message> items, boolean enabled) {
		super(context, items, enabled);
	}

	/**
	 * Takes effect on rows bound afterwards. Rows already visible change only after
	 * notifyDataSetChanged is called.
	 */
	public void setHideContent(boolean hide) {
		this.hideContent = hide;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		MessageViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_message_center_item, null);
			holder = new MessageViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.textview_message_center_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.textview_message_center_item_time);
			holder.content = (TextView) convertView.findViewById(R.id.textview_message_center_item_content);

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}
		Message message = items.get(pos);
		// Appending an empty string turns a null title into the text "null" instead of passing
		// null to setText.
		holder.title.setText(message.getTitle() + "");

		holder.time.setText(message.getSendtime());
		if (hideContent) {
			holder.content.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may come from the other
			// mode.
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(Html.fromHtml(message.getContent()));
		}
		return convertView;
	}

}
