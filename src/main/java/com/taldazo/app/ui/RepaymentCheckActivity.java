/*
 * Shows the list of repayment rows fetched from the server beneath a top bar. onCreate inflates
 * the layout, binds the views, configures the bar and then starts the request. The callback is
 * built with this activity, and showRepaymentList puts a header row in front of the rows before
 * binding the adapter.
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

public class RepaymentCheckActivity extends BaseActivity {

	private TopbarView topbar;
	private ListView listView;

	private void initData() {
	}

	private void initViews() {
		this.topbar = ((TopbarView) findViewById(R.id.topbar));
		this.listView = ((ListView) findViewById(R.id.listview_tender_list));
	}

	private void setupTopbar() {
		this.topbar.setCenterText("回款计划");
		this.topbar.setLeftView(true, true);
	}

	private void loadRepaymentList() {
		showLoadingDialog();
		// showRepaymentList never closes the loading dialog opened here.
		ApiService.backAccount(this, RepaymentListEntity.class, new RepaymentCheckCallback(this));
	}

	protected void showRepaymentList(List<Repayment> items) {
		// First row serves as the column header
		Repayment header = new Repayment();
		header.setSpaydate("日期");
		header.setYs("已还");
		header.setWs("未还");
		// Inserting at index 0 changes the caller's list, so that list must allow add; three data
		// rows become four, with the header first.
		items.add(0, header);
		// The last flag is true here and false on the plan screen, the only difference in how the
		// two screens build this adapter, and the header fields set above differ to match.
		RepaymentAdapter adapter = new RepaymentAdapter(this, items, false, true);
		this.listView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_plan);
		initData();
		initViews();
		setupTopbar();
		loadRepaymentList();
	}
}
