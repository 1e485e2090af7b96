/*
 * Lists the user's investments in three tabs, one getMyLend status per tab, ten items per page, in
 * a single InvestmentAdapter. onCreate wires the top bar, the pull-to-refresh list and the tab
 * group, then loads page 1. A tab change empties the adapter and refreshes. A pull-down resets to
 * page 1 and a pull-up moves to the next page; both go through load. load picks a per-status
 * callback and uses isLoading to drop a call while one is in flight; load sets that flag but never
 * clears it itself.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.taldazo.app.R;
import com.taldazo.app.ui.adapter.InvestmentAdapter;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.InvestmentEntity;
import com.taldazo.app.ui.entity.InvestmentListEntity;
import com.taldazo.app.ui.util.DateUtils;
import com.taldazo.app.ui.view.TopbarView;
import com.taldazo.app.ui.view.XListView;
import com.taldazo.app.ui.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * My investments in three tabs (bidding, repaying, settled), each a getMyLend status, paged 10 at a
 * time with pull-to-refresh and load-more.
 */
public class TenderListActivity extends BaseActivity implements XListViewListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Status codes sent to getMyLend; load also uses them to choose which callback class receives
	 * the reply.
	 */
	static final String STATUS_SUBSCRIBE = "1";
	static final String STATUS_PENDING = "2";
	static final String STATUS_SETTLED = "3";

	private XListView listView;
	InvestmentAdapter<InvestmentEntity> adapter;
	List<InvestmentEntity> subscribeList = new ArrayList<InvestmentEntity>();
	List<InvestmentEntity> pendingList = new ArrayList<InvestmentEntity>();
	List<InvestmentEntity> settledList = new ArrayList<InvestmentEntity>();
	/**
	 * Set by load; while true, further load calls return without sending a request.
	 */
	boolean isLoading;
	/**
	 * Tells a refresh, which restarts from page 1, apart from a load-more.
	 */
	boolean isRefresh = true;
	/**
	 * Starts on the subscribe tab, so the first load in onCreate fetches status "1".
	 */
	private String status = STATUS_SUBSCRIBE;
	private int page = 1;
	private final int pageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tender_list);
		TopbarView topbar = (TopbarView) findViewById(R.id.topbar);
		topbar.setCenterText("我的投资");
		topbar.setLeftView(true, false);
		topbar.setLeftClickListener(new TenderListBackListener(this));
		listView = (XListView) findViewById(R.id.listview_tender_list);
		adapter = new InvestmentAdapter<InvestmentEntity>(this, new ArrayList<InvestmentEntity>(), true);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		((RadioGroup) findViewById(R.id.radiogroup_tender_list)).setOnCheckedChangeListener(this);
		showLoadingDialog();
		load();
	}

	/**
	 * Reads status, page and pageSize at call time, so callers must update those fields before
	 * calling it.
	 */
	private void load() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		EntityCallback callback;
		// Any status other than pending or settled falls through to the subscribe callback.
		if (STATUS_PENDING.equals(status)) {
			callback = new TenderListPendingCallback(this);
		} else if (STATUS_SETTLED.equals(status)) {
			callback = new TenderListSettledCallback(this);
		} else {
			callback = new TenderListSubscribeCallback(this);
		}
		ApiService.getMyLend(this, status, page, pageSize, InvestmentListEntity.class, callback);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The radio_tender_page button selects the settled status; any unknown id falls back to
		// subscribe.
		if (checkedId == R.id.radio_tender_pending) {
			status = STATUS_PENDING;
		} else if (checkedId == R.id.radio_tender_page) {
			status = STATUS_SETTLED;
		} else {
			status = STATUS_SUBSCRIBE;
		}
		// Clears the old tab's rows at once, so they are not shown under the new tab while its
		// first page loads.
		adapter.replaceItems(new ArrayList<InvestmentEntity>());
		// Drops the guard so the new tab's request is not blocked by a request still running for
		// the previous tab.
		isLoading = false;
		onRefresh();
	}

	/**
	 * Ends the list's refresh and load-more indicators.
	 */
	void onLoadComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// formatDate takes the milliseconds as a decimal string, so the current time is converted
		// with String.valueOf first.
		listView.setRefreshTime(DateUtils.formatDate(String.valueOf(System.currentTimeMillis())));
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		// Going back to page 1 means a refresh always reloads from the first ten items.
		page = 1;
		load();
	}

	@Override
	public void onLoadMore() {
		isRefresh = false;
		// Increments before loading; for example, after page 1 a pull-up asks for page 2, which is
		// items 11 to 20 at pageSize 10.
		page++;
		load();
	}
}
