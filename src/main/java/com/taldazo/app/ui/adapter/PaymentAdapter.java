/*
 * Binds ProjectInfo.ModelItem records to the tender list item layout, recycling rows through a
 * PaymentViewHolder stored as the view tag. The context and item list come from BaseListAdapter.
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
 * Shows ProjectInfo.ModelItem rows in the shared tender list item layout. The type parameter T is
 * unused.
 */
public class PaymentAdapter<T> extends BaseListAdapter<ProjectInfo.ModelItem>{
	public PaymentAdapter(Context context, List<ProjectInfo.ModelItem> items, boolean canBack) {
		super(context, items, canBack);
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentViewHolder holder;
        // Views are looked up once per inflated row and cached; a reused row reads its holder back
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_project_detail_tender_list_item, null);

            holder = new PaymentViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.textview_name);
            holder.timeView = (TextView)convertView.findViewById(R.id.textview_time);
            holder.amountView = (TextView)convertView.findViewById(R.id.textview_amount);

            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder)convertView.getTag();
        }

        // All three fields are set on every bind, with pay date, type and money in that order, so
        // a recycled row carries nothing over.
        ProjectInfo.ModelItem item = items.get(position);
        holder.nameView.setText(item.getPaydate());
        holder.timeView.setText(item.getType());
        holder.amountView.setText(item.getMoney());
        return convertView;
    }
}
