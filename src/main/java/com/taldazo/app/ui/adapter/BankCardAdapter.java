/*
 * Lists bank cards, showing each card's number, its bank name and an icon chosen from the card's
 * numeric bank code. Rows are reused through BankCardViewHolder. The icon is reset on every bind,
 * so a recycled row does not keep the previous card's image.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.BankCard;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

	/**
	 * May be null. getCount then reports zero rows, so getView is not asked for any row.
	 */
	private List<BankCard> cards;

	private Context context;

	public BankCardAdapter(Context context, List<BankCard> cards) {
		this.cards = cards;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return (cards != null && cards.size() > 0) ? cards.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With no cards this returns the position itself as an Integer instead of a card, so a
		// caller that casts the result to BankCard must check the count first.
		return cards != null && cards.size() > 0 ? cards.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		BankCardViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.view_bank_card_item, null);
			holder = new BankCardViewHolder(this);
			holder.bankImage = (ImageView) view.findViewById(R.id.imageview_bank_image);
			holder.cardNumber = (TextView) view.findViewById(R.id.textview_card_number);
			holder.cardName = (TextView) view.findViewById(R.id.textview_card_name);

			view.setTag(holder);
		} else {
			holder = (BankCardViewHolder) view.getTag();
		}

		// Indexes the same list that getCount sized, so the list must not shrink without a
		// notifyDataSetChanged call.
		BankCard card = cards.get(position);
		// the bank code selects the bank's icon; a non-numeric code leaves no image
		holder.bankImage.setImageDrawable(null);
		try {
			// A non-numeric or null code throws, is caught below, and the icon stays cleared.
			int bankid = Integer.parseInt(card.getBank());
			// Each code from 1 to 20 picks the drawable with the same number, so code 7 shows
			// code_7.
			switch (bankid) {
				case 1:
					holder.bankImage.setImageResource(R.drawable.code_1);
					break;
				case 2:
					holder.bankImage.setImageResource(R.drawable.code_2);
					break;
				case 3:
					holder.bankImage.setImageResource(R.drawable.code_3);
					break;
				case 4:
					holder.bankImage.setImageResource(R.drawable.code_4);
					break;
				case 5:
					holder.bankImage.setImageResource(R.drawable.code_5);
					break;
				case 6:
					holder.bankImage.setImageResource(R.drawable.code_6);
					break;
				case 7:
					holder.bankImage.setImageResource(R.drawable.code_7);
					break;
				case 8:
					holder.bankImage.setImageResource(R.drawable.code_8);
					break;
				case 9:
					holder.bankImage.setImageResource(R.drawable.code_9);
					break;
				case 10:
					holder.bankImage.setImageResource(R.drawable.code_10);
					break;
				case 11:
					holder.bankImage.setImageResource(R.drawable.code_11);
					break;
				case 12:
					holder.bankImage.setImageResource(R.drawable.code_12);
					break;
				case 13:
					holder.bankImage.setImageResource(R.drawable.code_13);
					break;
				case 14:
					holder.bankImage.setImageResource(R.drawable.code_14);
					break;
				case 15:
					holder.bankImage.setImageResource(R.drawable.code_15);
					break;
				case 16:
					holder.bankImage.setImageResource(R.drawable.code_16);
					break;
				case 17:
					holder.bankImage.setImageResource(R.drawable.code_17);
					break;
				case 18:
					holder.bankImage.setImageResource(R.drawable.code_18);
					break;
				case 19:
					holder.bankImage.setImageResource(R.drawable.code_19);
					break;
				case 20:
					holder.bankImage.setImageResource(R.drawable.code_20);
					break;
				// Codes outside 1 to 20 also leave the icon cleared.
				default:
					break;
			}
		} catch (Exception e) {
			// The stack trace is printed and binding continues, so the card number and bank name
			// are still set.
			e.printStackTrace();
		}
		holder.cardNumber.setText(card.getCardno());
		holder.cardName.setText(card.getBankname());
		return view;
	}

}
