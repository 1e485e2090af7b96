/*
 * Shows the user's red-packet coupons in a grid. onCreate creates the backing list, finds and
 * wires the views, then shows a loading dialog and requests the coupon list from ApiService, with
 * the reply going to CouponListCallback. showCoupons keeps only unused coupons and appends them to
 * the coupons field that the adapter is bound to. The three tabs only change which tab is marked
 * selected and record it in currentTab; they do not touch the grid's contents.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.taldazo.app.R;
import com.taldazo.app.ui.adapter.CouponAdapter;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.CouponEntity;
import com.taldazo.app.ui.entity.CouponEntityList;
import com.taldazo.app.ui.view.TopbarView;

import java.util.ArrayList;
import java.util.List;

public class MyRedpaperActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 1, 2 and 3 stand for the first, second and third tab; the first one starts selected in
	 * setupViews.
	 */
	private int currentTab=1;
	
	private TopbarView topbar;
	private GridView gridView;
	private View inSubscribeTab;
	private View repaymentTab;
	private View finishedTab;
	private View emptyView;
	private CouponAdapter adapter;
	
	private List<CouponEntity>  coupons;
	private void initData(){
		coupons = new ArrayList<CouponEntity>();
	}
	
	private void loadCoupons(){
		showLoadingDialog();
		ApiService.getPackList(this, CouponEntityList.class, new CouponListCallback(this));
	}
	
	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		gridView=(GridView) findViewById(R.id.gridview_card_list);
		
		inSubscribeTab = findViewById(R.id.textview_inverts_notes_InSubscribe);
		repaymentTab = findViewById(R.id.textview_inverts_notes_Repayment);
		finishedTab = findViewById(R.id.textview_inverts_notes_Finished);
		emptyView=findViewById(R.id.layout_empty);
	}

	private void setupViews() {
		topbar.setCenterText("红包");// 红包──标题设置
		topbar.setLeftView(true, true);// 红包──返回按钮的监听事件

		inSubscribeTab.setSelected(true);
		inSubscribeTab.setOnClickListener(this);
		repaymentTab.setOnClickListener(this);
		finishedTab.setOnClickListener(this);
		
		
		// When the adapter has no items, the grid hides itself and emptyView is shown in its
		// place.
		gridView.setEmptyView(emptyView);
	}
	
	protected void showCoupons(List<CouponEntity> coupons){
		// A coupon is kept only when its status is "1" or "未使用"; statuses "0", "已使用", "2" and
		// "已过期", and any other value, are dropped.
		for (CouponEntity coupon : coupons) {
			if("0".equals(coupon.getStatus())|| "已使用".equals(coupon.getStatus()));
			else if("1".equals(coupon.getStatus())|| "未使用".equals(coupon.getStatus()))
				this.coupons.add(coupon);
			else if("2".equals(coupon.getStatus()));
			else if("已过期".equals(coupon.getStatus()));
		}
		// The adapter is created once over this.coupons, so later calls append to the same list it
		// already holds and set it on the grid again.
		if(adapter==null)adapter=new CouponAdapter(this, this.coupons);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_inverts_notes_InSubscribe:
			// Clicking the tab that is already current does nothing.
			if(currentTab!=1){
				inSubscribeTab.setSelected(true);
				repaymentTab.setSelected(false);
				finishedTab.setSelected(false);
				currentTab=1;
			}
			break;
		case R.id.textview_inverts_notes_Repayment:
			if(currentTab!=2){
				inSubscribeTab.setSelected(false);
				repaymentTab.setSelected(true);
				finishedTab.setSelected(false);
				currentTab=2;
			}
			break;
		case R.id.textview_inverts_notes_Finished:
			if(currentTab!=3){
				inSubscribeTab.setSelected(false);
				repaymentTab.setSelected(false);
				finishedTab.setSelected(true);
				currentTab=3;
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_red_paper);
		
		initData();
		initViews();
		setupViews();
		loadCoupons();
	}
}
