/*
 * Shows CouponEntity records as coupon cards. Each card's text views are cached in a
 * CouponViewHolder kept as the view tag, so recycled rows only rebind their text.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.CouponEntity;

import java.util.List;

public class CouponAdapter extends BaseAdapter{

	private Context context;
	private List<CouponEntity> coupons;

	public  CouponAdapter(Context context, List<CouponEntity> entities){
		this.coupons = entities;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the list shows nothing instead of failing.
		if (coupons != null && coupons.size() > 0) {
            return coupons.size();
        }
        return 0;
	}

	@Override
	public Object getItem(int position) {
		if (coupons != null && coupons.size() > 0) {
            return coupons.get(position);
        }
        // With a null or empty list, the Integer position itself is returned as the item.
        return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.view_red_paper_item, null);
			holder = new CouponViewHolder(this);
			holder.moneyView = (TextView) convertView.findViewById(R.id.textview_card_money);
			holder.numberView = (TextView) convertView.findViewById(R.id.textview_card_number);
			holder.nameView = (TextView) convertView.findViewById(R.id.textview_card_name);
			convertView.setTag(holder);
		} else {
			holder = (CouponViewHolder)convertView.getTag();
		}

		// The amount is wrapped in a currency sign and unit, so money 50 gives "￥50元". The type
		// name fills the middle view, and the deadline is prefixed with the validity label.
		CouponEntity coupon = coupons.get(position);
		holder.moneyView.setText("￥"+coupon.getMoney() + "元");
		holder.numberView.setText(coupon.getTypename());
		holder.nameView.setText("有效期:" + coupon.getDeadline());
		return convertView;
	}
}
