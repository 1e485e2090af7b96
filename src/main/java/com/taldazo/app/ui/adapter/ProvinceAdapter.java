/*
 * Lists Province entries by name as text rows in the shared flow-item layout; item ids are the
 * positions.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.Province;

import java.util.List;

public class ProvinceAdapter extends BaseAdapter{

	private Context context;
	private List<Province> provinces;

	/**
	 * The list is kept by reference and must not be null, since getCount and getItem use it
	 * without a check.
	 */
	public ProvinceAdapter(Context context, List<Province> provinces) {
		this.context = context;
		this.provinces = provinces;
	}

	@Override
	public int getCount() {
		return provinces.size();
	}

	@Override
	public Object getItem(int position) {
		return provinces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is ignored.
		View view = View.inflate(context, R.layout.view_select_flow_item, null);
		TextView textView = (TextView) view.findViewById(R.id.textview_flow);
		Province province = provinces.get(position);
		textView.setText(province.getName());
		return view;
	}
}
