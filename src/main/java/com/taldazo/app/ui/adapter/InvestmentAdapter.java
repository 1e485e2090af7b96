/*
 * Shows investment records, each with its title, its bid amount and two further amount fields.
 * Each row also has two tappable texts that open screens for that record. Rows are reused through
 * InvestmentViewHolder, and the tap handlers are rebuilt on every bind so a recycled row acts on
 * its current record. RepaymentPlanClickListener goes through startRepaymentPlan here, while
 * ProjectDetailClickListener starts its screen itself.
 */
package com.taldazo.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.RepaymentPlanActivity;
import com.taldazo.app.ui.entity.InvestmentEntity;

import java.util.List;

public class InvestmentAdapter<T> extends BaseListAdapter<InvestmentEntity> {

	private boolean showPlanLayout = true;

	public InvestmentAdapter(Context context, List<InvestmentEntity> items, boolean enabled) {
		super(context, items, enabled);
	}

	/**
	 * Puts the project id under borrid and the investment id under investmentID, the reverse of
	 * the parameter order. It then starts RepaymentPlanActivity from the adapter's context.
	 */
	final void startRepaymentPlan(String investID, String projectId) {
		Intent intent = new Intent(context, RepaymentPlanActivity.class);
		intent.putExtra("borrid", projectId);
		intent.putExtra("investmentID", investID);
		context.startActivity(intent);
	}

	@Override
	public void replaceItems(List<InvestmentEntity> items) {
		super.replaceItems(items);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		InvestmentViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.view_inverts_notes_item, null);
			holder = new InvestmentViewHolder();
			holder.category = (TextView) convertView.findViewById(R.id.textview_category);
			holder.amount = (TextView) convertView.findViewById(R.id.textview_amount);
			holder.returnAmount = (TextView) convertView.findViewById(R.id.textview_return_amount);
			holder.receivedText = (TextView) convertView.findViewById(R.id.textview_yishou2);
			holder.plan = (TextView) convertView.findViewById(R.id.textview_plan);
			holder.agreement = (TextView) convertView.findViewById(R.id.textview_agreement);
			holder.planLayout = convertView.findViewById(R.id.layout_plan);
			convertView.setTag(holder);
		} else {
			holder = (InvestmentViewHolder) convertView.getTag();
		}
		InvestmentEntity entity = items.get(pos);
		holder.category.setText(entity.getTitle());
		holder.amount.setText(entity.getBidmoney());
		holder.returnAmount.setText(entity.getYs());
		holder.receivedText.setText(entity.getWs());

		// The plan text opens the project details and the agreement text opens the repayment plan.
		// The listeners are replaced on each bind rather than kept in the holder.
		holder.plan.setOnClickListener(new ProjectDetailClickListener(this, entity));
		holder.agreement.setOnClickListener(new RepaymentPlanClickListener(this, entity));

		// planLayout visibility is set from showPlanLayout on every bind, so a recycled row cannot
		// keep an older setting.
		if (showPlanLayout) {
			holder.planLayout.setVisibility(View.VISIBLE);
		} else {
			holder.planLayout.setVisibility(View.GONE);
		}
		return convertView;
	}
}
