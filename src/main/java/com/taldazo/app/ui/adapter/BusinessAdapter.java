/*
 * Shows transaction records. Each row shows the trade type as its name, the trade date and the
 * income amount. It also shows an icon picked by searching the trade type for keywords.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.Business;

import java.util.List;

public class BusinessAdapter<T> extends BaseListAdapter<Business> {

	public BusinessAdapter(Context context, List<Business> items, boolean enabled) {
		super(context, items, enabled);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		BusinessViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_business_notes_item, null);
			holder = new BusinessViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageview_icon);
			holder.name = (TextView) convertView.findViewById(R.id.textview_name);
			holder.time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.amount = (TextView) convertView.findViewById(R.id.textview_amount);

			convertView.setTag(holder);
		} else {
			holder = (BusinessViewHolder) convertView.getTag();
		}

		Business item = items.get(pos);
		// The trade type must not be null, because contains is called on it below.
		String tradType = item.getTradetype();
		holder.name.setText(tradType);
		holder.time.setText(item.getTradedate());
		holder.amount.setText(item.getIncome());
		// Branch order matters here, because the first keyword that matches wins. A type
		// containing both the first keyword and a later one gets the first icon.
		if (tradType.contains("充值")) {
			holder.icon.setImageResource(R.drawable.icon_business_chongzhi);
		} else if (tradType.contains("提现") && !tradType.contains("提现冻结")) {
			holder.icon.setImageResource(R.drawable.icon_business_tixian);
		} else if (tradType.contains("付息")) {
			holder.icon.setImageResource(R.drawable.icon_business_fuxi);
		} else if (tradType.contains("还本")) {
			holder.icon.setImageResource(R.drawable.icon_business_huanben);
		} else if (tradType.contains("投标冻结")) {
			holder.icon.setImageResource(R.drawable.icon_business_toubiaodongjie);
		} else if (tradType.contains("提现冻结")) {
			holder.icon.setImageResource(R.drawable.icon_business_tixiandongjie);
		} else {
			holder.icon.setImageResource(R.drawable.icon_business_tixiandongjie);
		}
		return convertView;
	}
}
