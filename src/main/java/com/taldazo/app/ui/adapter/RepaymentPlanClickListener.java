/*
 * Click handler bound to one investment record. It calls the adapter's startRepaymentPlan with the
 * record's investid and then its borrid.
 */
package com.taldazo.app.ui.adapter;

import android.view.View;

import com.taldazo.app.ui.entity.InvestmentEntity;

class RepaymentPlanClickListener implements View.OnClickListener {

	final InvestmentAdapter adapter;

	RepaymentPlanClickListener(InvestmentAdapter adapter, InvestmentEntity investment) {
		this.adapter = adapter;
		this.investment = investment;
	}

	private final InvestmentEntity investment;

	@Override
	public void onClick(View view) {
		adapter.startRepaymentPlan(investment.getInvestid(), investment.getBorrid());
	}
}
