/*
 * Shows a fixed array of option strings, one text row each.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldazo.app.R;

public class FlowOptionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must not be null, because getCount reads its length directly.
	 */
	private String[] items;

	public FlowOptionAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int pos) {
		return items[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so nothing is recycled
		// and no holder is needed.
		convertView = View.inflate(context, R.layout.view_select_flow_item, null);
		((TextView) convertView.findViewById(R.id.textview_flow)).setText(items[pos]);
		return convertView;
	}

}
