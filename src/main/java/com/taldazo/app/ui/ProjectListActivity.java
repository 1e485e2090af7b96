/*
 * Shows the latest projects in a paged list with pull-to-refresh and load-more. onCreate loads
 * page 1 with a loading dialog. onRefresh restarts from page 1, and onLoadMore asks for the next
 * page; both go through ApiService with ProjectListCallback. isRefresh tells whether a reply
 * replaces or extends the list, and onDataLoaded stops the list's refresh and load-more
 * indicators.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.taldazo.app.R;
import com.taldazo.app.ui.adapter.ProjectAdapter;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.ProjectEntity;
import com.taldazo.app.ui.entity.ProjectListEntity;
import com.taldazo.app.ui.util.DateUtils;
import com.taldazo.app.ui.view.TopbarView;
import com.taldazo.app.ui.view.XListView;
import com.taldazo.app.ui.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表页面。
 *
 */
public class ProjectListActivity extends BaseActivity implements XListViewListener {
	
	XListView listView;
	private TopbarView topbar;
	
	List<ProjectEntity> projects;
	
	ProjectAdapter adapter;

	
	/**
	 * page is 1-based, and each request asks for pageSize (10) items of that page.
	 */
	int page = 1;
	int pageSize = 10;
	boolean isRefresh = true;
	
	private void configureList(ListView list) {
		

	}

	private void loadProjects(boolean isFirstTime,int page) {

		// Only the first load shows the dialog; refresh and load-more pass false and show none.
		if (isFirstTime) {
			showLoadingDialog();
		}
		
		ApiService.getProjectLatest(this,page,pageSize, ProjectListEntity.class, new ProjectListCallback(this));
	}
	
	private void initData() {
		projects = new ArrayList<ProjectEntity>();
	}

	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		listView = (XListView) findViewById(R.id.listview_fragment_main1_dataList);
	}

	private void setupViews() {
		
		topbar.setCenterText("我要投标");//项目列表──标题设置
		topbar.setLeftView(true,true);//项目列表──返回按钮的监听事件
		
		adapter = new ProjectAdapter(this, new ArrayList<ProjectEntity>(), true);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ProjectItemClickListener(this));

		listView.setPullLoadEnable(true);//在开启了下拉刷新功能的基础上，开启分页加载功能。
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		configureList(listView);
	}
	
	final void onDataLoaded(){
		listView.stopRefresh();
		listView.stopLoadMore();
		// The label time is the current time in milliseconds, passed to DateUtils as a string.
		listView.setRefreshTime(DateUtils.formatTimestamp(System.currentTimeMillis() + ""));
	}

	@Override
	public void onRefresh() {
		page=1;
		isRefresh=true;
		// Load-more is enabled again, so paging resumes after a refresh even if it had been
		// switched off.
		listView.setPullLoadEnable(true);
		loadProjects(false, page);
		// The adapter's stored start times are cleared as the list restarts from page 1.
		adapter.clearStartTimes();
	}

	@Override
	public void onLoadMore() {
			// Set to false before every next-page request, so its reply is appended to projects.
			isRefresh=false;
			
			// The page number rises before the request, for example from 1 to 2 on the first
			// load-more.
			page++;
			loadProjects(false, page);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_page1);
		initData();
		initViews();
		setupViews();
		loadProjects(true,page);
	}
}
