/*
 * List adapter that shows ProjectDetailActivity's items as name/value rows. It reads the
 * activity's items list on every call instead of keeping its own, so changes to that list appear
 * after notifyDataSetChanged. The activity's type decides how each item is cast: 1 for Enterprice
 * and 2 for Estate.
 */
package com.taldazo.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.ProjectInfo;

class ProjectDetailAdapter extends BaseAdapter {
	final ProjectDetailActivity activity;

	ProjectDetailAdapter(ProjectDetailActivity projectdetailactivity) {
		activity = projectdetailactivity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ProjectDetailViewHolder holder;
		// Recycled rows take their holder from the view tag, so findViewById runs only when a row
		// is first inflated.
		if (view == null) {
			view = View.inflate(activity, R.layout.item_detail, null);
			holder = new ProjectDetailViewHolder(activity);
			holder.nameView = (TextView) view
					.findViewById(R.id.name_tv);
			holder.valueView = (TextView) view
					.findViewById(R.id.value_tv);
			view.setTag(holder);
		} else {
			holder = (ProjectDetailViewHolder) view.getTag();
		}
		// For any other type value the holder's texts are left unchanged.
		switch (activity.type) {
		case 1:
			ProjectInfo.Enterprice enterprise = (ProjectInfo.Enterprice) activity.items.get(position);
			// The name gets a trailing colon, for example an itemname of "Rate" shows as "Rate:".
			holder.nameView.setText(enterprise.getItemname() + ":");
			holder.valueView
					.setText(enterprise.getItemvalue());
			break;

		case 2:
			ProjectInfo.Estate estate = (ProjectInfo.Estate) activity.items
					.get(position);
			holder.nameView.setText(estate.getItemname() + ":");
			holder.valueView.setText(estate
					.getItemvalue());
			break;
		}

		return view;
	}
}
