/*
 * Lists City entries by name as plain text rows in the shared flow-item layout, with the position
 * as item id.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.City;

import java.util.List;

public class CityAdapter extends BaseAdapter{

	private Context context;
	private List<City> cities;

	/**
	 * Keeps the caller's list by reference; a null list fails as soon as getCount runs.
	 */
	public CityAdapter(Context context, List<City> cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities.size();
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is not reused.
		View view = View.inflate(context, R.layout.view_select_flow_item, null);
		TextView textView = (TextView) view.findViewById(R.id.textview_flow);
		City city = cities.get(position);
		textView.setText(city.getName());
		return view;
	}
}
