/*
 * Lists BankArea entries as single-line text rows in the shared flow-item layout, showing each
 * area's name, with the row position used as the item id.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.BankArea;

import java.util.List;

public class BankAreaAdapter extends BaseAdapter{

	private Context context;
	private List<BankArea> areas;

	/**
	 * The caller's list is kept by reference, so edits to it appear after notifyDataSetChanged. It
	 * must be non-null because getCount and getItem call it without a check.
	 */
	public BankAreaAdapter(Context context, List<BankArea> areas) {
		this.context = context;
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, so rows are not recycled while
		// scrolling.
		View view = View.inflate(context, R.layout.view_select_flow_item, null);
		TextView textView = (TextView) view.findViewById(R.id.textview_flow);
		BankArea area = areas.get(position);
		textView.setText(area.getName());
		return view;
	}
}
