/*
 * Generic base adapter that keeps its own copy of the items and leaves row building to subclasses.
 * Their getView replaces the pass-through one here.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * Never null. replaceItems clears and refills this list, so later changes to the caller's list
	 * do not show until replaceItems is called again.
	 */
	protected List<T> items = new ArrayList<T>();
	protected boolean enabled = true;

	protected Context context;

	public BaseListAdapter(Context context, List<T> items, boolean enabled) {
		this.context = context;
		replaceItems(items);
	}

	public void replaceItems(List<T> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		// A null argument empties the list and still notifies, so the view then shows no rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		return convertView;
	}

}
