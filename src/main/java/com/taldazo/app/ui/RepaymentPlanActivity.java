/*
 * Shows the repayment plan for one investment, named by two strings in the launching intent.
 * onCreate reads the extras first so that loadRepaymentPlan can send them, then binds the views,
 * configures the top bar and starts the request. The callback gets this activity, and
 * showRepaymentList prepends a header row and binds the adapter with its last flag false.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.taldazo.app.R;
import com.taldazo.app.ui.adapter.RepaymentAdapter;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.Repayment;
import com.taldazo.app.ui.entity.RepaymentListEntity;
import com.taldazo.app.ui.view.TopbarView;

import java.util.List;

public class RepaymentPlanActivity extends BaseActivity {

	private TopbarView topbar;
	private ListView listView;
	private String investmentId;
	private String borrId;

	private void readIntentExtras() {
		// getStringExtra gives null for a missing key, and both values go to the request as they
		// are, with no check.
		this.investmentId = getIntent().getStringExtra("investmentID");
		this.borrId = getIntent().getStringExtra("borrid");
	}

	private void initViews() {
		this.topbar = ((TopbarView) findViewById(R.id.topbar));
		this.listView = ((ListView) findViewById(R.id.listview_tender_list));
	}

	private void setupTopbar() {
		this.topbar.setCenterText("回款计划");
		this.topbar.setLeftView(true, true);
	}

	private void loadRepaymentPlan() {
		showLoadingDialog();
		// Both ids read in readIntentExtras are passed here, so a null id reaches getMyPayPlan
		// unchanged.
		ApiService.getMyPayPlan(this, this.investmentId, this.borrId, RepaymentListEntity.class, new RepaymentPlanCallback(this));
	}

	protected void showRepaymentList(List<Repayment> items) {
		// First row serves as the column header
		Repayment header = new Repayment();
		header.setPaydate("日期");
		header.setType("类型");
		header.setMoney("金额");
		// This changes the list that was passed in, so it must allow add; two plan rows become
		// three, with the header at position 0.
		items.add(0, header);
		RepaymentAdapter adapter = new RepaymentAdapter(this, items, false, false);
		this.listView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_plan);
		// This must run before loadRepaymentPlan, which reads both id fields.
		readIntentExtras();
		initViews();
		setupTopbar();
		loadRepaymentPlan();
	}
}
