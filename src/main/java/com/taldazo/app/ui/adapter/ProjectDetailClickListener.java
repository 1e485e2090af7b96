/*
 * Click handler bound to one investment record that opens ProjectDetailActivity with the record's
 * borrid as the PROJECT_ID extra. It reads the adapter's protected context field, which it can
 * reach because it is in the same package.
 */
package com.taldazo.app.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.taldazo.app.ui.ProjectDetailActivity;
import com.taldazo.app.ui.entity.InvestmentEntity;

class ProjectDetailClickListener implements View.OnClickListener {

	final InvestmentAdapter adapter;

	ProjectDetailClickListener(InvestmentAdapter adapter, InvestmentEntity investment) {
		this.adapter = adapter;
		this.investment = investment;
	}

	private final InvestmentEntity investment;

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(adapter.context, ProjectDetailActivity.class);
		intent.putExtra("PROJECT_ID", investment.getBorrid());
		adapter.context.startActivity(intent);
	}
}
