/*
 * Binds Repayment records to the tender list item layout, recycling rows through a
 * RepaymentViewHolder kept as the view tag. showScheduled, fixed at construction, picks which
 * three fields fill each row.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.Repayment;

import java.util.List;

public class RepaymentAdapter<T> extends BaseListAdapter<Repayment>{
	/**
	 * Set only in the constructor, so showing the other set of fields takes a new adapter.
	 */
	private boolean showScheduled;

	public RepaymentAdapter(Context context, List<Repayment> items, boolean canBack, boolean showScheduled) {
		super(context, items, canBack);
		this.showScheduled = showScheduled;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RepaymentViewHolder holder;
        // On first use the row is inflated and its three text views are cached; reused rows take
        // the holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_project_detail_tender_list_item, null);

            holder = new RepaymentViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.textview_name);
            holder.timeView = (TextView)convertView.findViewById(R.id.textview_time);
            holder.amountView = (TextView)convertView.findViewById(R.id.textview_amount);

            convertView.setTag(holder);
        } else {
            holder = (RepaymentViewHolder)convertView.getTag();
        }

        Repayment item = items.get(position);
        // When true, the row shows spaydate, ys and ws; when false, paydate, type and money. Both
        // branches set all three views, so a recycled row never mixes fields from the two modes.
        if (showScheduled) {
            holder.nameView.setText(item.getSpaydate());
            holder.timeView.setText(item.getYs());
            holder.amountView.setText(item.getWs());
        } else {
            holder.nameView.setText(item.getPaydate());
            holder.timeView.setText(item.getType());
            holder.amountView.setText(item.getMoney());
        }

        return convertView;
    }
}
