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
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ProjectDetailViewHolder projectdetailviewholder;
		if (view == null) {
			view = View.inflate(activity, R.layout.item_detail, null);
			projectdetailviewholder = new ProjectDetailViewHolder(activity);
			projectdetailviewholder.nameView = (TextView) view
					.findViewById(R.id.name_tv);
			projectdetailviewholder.valueView = (TextView) view
					.findViewById(R.id.value_tv);
			view.setTag(projectdetailviewholder);
		} else {
			projectdetailviewholder = (ProjectDetailViewHolder) view.getTag();
		}
		switch (activity.type) {
		case 1:
			ProjectInfo.Enterprice projectinfo_enterprice = (ProjectInfo.Enterprice) activity.items.get(position);
			projectdetailviewholder.nameView.setText(projectinfo_enterprice.getItemname() + ":");
			projectdetailviewholder.valueView
					.setText(projectinfo_enterprice.getItemvalue());
			break;

		case 2:
			ProjectInfo.Estate projectinfo_estate = (ProjectInfo.Estate) activity.items
					.get(position);
			projectdetailviewholder.nameView.setText(projectinfo_estate.getItemname() + ":");
			projectdetailviewholder.valueView.setText(projectinfo_estate
					.getItemvalue());
			break;
		}

		return view;
	}
}
