/*
 * Shows bank cards as text rows in the shared flow-item layout, one label per card built from its
 * bank name and card number. Item ids are the positions.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.BankCard;

import java.util.List;

/**
 * 绑定银行卡的适配器
 */
public class WithdrawCardAdapter extends BaseAdapter{

	private Context context;
	private List<BankCard> cards;

	/**
	 * The list is kept by reference and must be non-null, because getCount and getItem use it
	 * without a check.
	 */
	public WithdrawCardAdapter(Context context, List<BankCard> cards) {
		this.context = context;
		this.cards = cards;
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row rather than reusing convertView.
		View view = View.inflate(context, R.layout.view_select_flow_item, null);
		TextView textView = (TextView) view.findViewById(R.id.textview_flow);
		BankCard card = cards.get(position);
		// The bank name is followed by the card number in parentheses, so name "A" and number
		// "1234" give "A(1234)".
		textView.setText(card.getBankname() + "(" + card.getCardno() + ")");
		return view;
	}
}
