/*
 * Binds a project's tender records to rows of the tender list item layout. Recycled rows are
 * reused through a BidViewHolder stored as the view tag, and the context and item list come from
 * BaseListAdapter.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.ProjectInfo;

import java.util.List;

/**
 * Shows ProjectInfo.Toubiao rows in the shared tender list item layout. The type parameter T is
 * unused.
 */
public class BidAdapter<T> extends BaseListAdapter<ProjectInfo.Toubiao>{

	public BidAdapter(Context context, List<ProjectInfo.Toubiao> items, boolean canBack) {
		super(context, items, canBack);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BidViewHolder holder;
        // On a row's first use it is inflated and its three text views are cached in a holder, so
        // later rebinds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_project_detail_tender_list_item, null);

            holder = new BidViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.textview_name);
            holder.timeView = (TextView)convertView.findViewById(R.id.textview_time);
            holder.amountView = (TextView)convertView.findViewById(R.id.textview_amount);

            convertView.setTag(holder);
        } else {
            holder = (BidViewHolder)convertView.getTag();
        }

        // Each bind overwrites all three fields, so a recycled row never shows the previous
        // record. The name view gets the bid date, the time view the user name and the amount view
        // the bid money.
        ProjectInfo.Toubiao item = items.get(position);
        holder.nameView.setText(item.getBiddate());
        holder.timeView.setText(item.getUname());
        holder.amountView.setText(item.getBidmoney());
        return convertView;
    }
}
