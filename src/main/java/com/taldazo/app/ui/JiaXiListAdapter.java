/*
 * Adapts the activity's shared jiaXiList for a list view. The list is read on every call, so the
 * view reflects whatever JiaXiListCallback last loaded once notifyDataSetChanged runs. Rows are
 * inflated once and reused through a JiaXiViewHolder stored as the view's tag.
 */
package com.taldazo.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldazo.app.R;

class JiaXiListAdapter extends BaseAdapter {

	final JiaXiActivity activity;

	JiaXiListAdapter(JiaXiActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.jiaXiList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.jiaXiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		JiaXiViewHolder holder;
		// Only a fresh row looks up its views. A recycled row gets them back from its tag, so the
		// tag must be set before the row is returned.
		if (convertView == null) {
			convertView = View.inflate(activity.context, R.layout.item_jiaxi, null);
			holder = new JiaXiViewHolder(activity);
			holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			holder.aprText = (TextView) convertView.findViewById(R.id.apr_tv);
			holder.startTimeText = (TextView) convertView.findViewById(R.id.starttime_tv);
			holder.endTimeText = (TextView) convertView.findViewById(R.id.endtime_tv);
			convertView.setTag(holder);
		} else {
			holder = (JiaXiViewHolder) convertView.getTag();
		}
		holder.nameText.setText(activity.jiaXiList.get(position).getInCardName());
		// The rate is shown by string concatenation with a percent sign appended, so an apr of 8.5
		// reads as 8.5%.
		holder.aprText.setText(activity.jiaXiList.get(position).getApr() + "%");
		// Both dates go through the activity's formatDate, and the start column takes the creation
		// time.
		String startTime = activity.formatDate(activity.jiaXiList.get(position).getCreateTime());
		holder.startTimeText.setText(startTime);
		String endTime = activity.formatDate(activity.jiaXiList.get(position).getEndTime());
		holder.endTimeText.setText(endTime);
		return convertView;
	}

}
