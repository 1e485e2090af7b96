/*
 * Shows a paged list of projects with pull-to-refresh and load-more. Page state lives in pageIndex
 * and refreshing. onRefresh() and onLoadMore() set them before each request, and
 * ProjectListCallback reads them to replace or append projects and to step the page back on
 * failure. The first page loads once, with a loading indicator, when the view is first created;
 * after that, only list gestures start loads.
 */
package com.taldazo.app.ui.recharge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.taldazo.app.R;
import com.taldazo.app.ui.BaseActivity;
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

public class ProjectListFragment extends Fragment implements XListViewListener {
    private TopbarView  topbar;
    private XListView   listView;
    private View rootView;
    /**
     * Page last requested, counted from 1; onRefresh() resets it to 1 and onLoadMore() raises it
     * by one.
     */
    int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True for the first load and for refreshes, false for load-more; ProjectListCallback uses it
     * to replace or append and to decide whether to step pageIndex back.
     */
    boolean refreshing = true;
    /**
     * Created by initProjects() and reassigned by ProjectListCallback on refresh; the adapter is
     * handed this list after each accepted reply.
     */
    List<ProjectEntity> projects;
    ProjectAdapter adapter;
    
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_page1, null);
            // initProjects() must run before the first request so that an append has a list to add
            // to, and initViews() must run before loadProjects() because the callback uses adapter
            // and listView.
            initProjects();
            findViews();
            initViews();
            loadProjects(true, pageIndex);
        } else {
            // Detaches the cached view from its old parent, since a view can have only one parent.
            final ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    private void findViews() {
        topbar = (TopbarView) rootView.findViewById(R.id.topbar);
        listView = (XListView) rootView.findViewById(R.id.listview_fragment_main1_dataList);
    }
    
    private void initViews() {
        topbar.setCenterImageVisible();
        topbar.setLeftMenuVisible();
        topbar.setLeftClickListener(new ProjectMenuClickListener(this));
        topbar.setRightVisible(true);
        topbar.setRightClickListener(new ProjectMessageClickListener(this));
        adapter = new ProjectAdapter(this.getActivity(),
                new ArrayList<ProjectEntity>(), true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ProjectItemClickListener(this));
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        setupListView(listView);
    }
    
    private void setupListView(final ListView listView) {
    }
    
    private void initProjects() {
        this.projects = new ArrayList<ProjectEntity>();
    }
    
    /**
     * The pageIndex parameter shadows the field; callers pass the field's current value. Only the
     * loading flag shows the indicator, while the callback hides it either way.
     */
    private void loadProjects(final boolean loading, final int pageIndex) {
        if (loading) {
            ((BaseActivity) this.getActivity()).showLoading();
        }
        ApiService.getProjectLatest(this.getActivity(), pageIndex, pageSize,
                ProjectListEntity.class, new ProjectListCallback(this));
    }
    
    /**
     * Ends both the pull-to-refresh and load-more states, whichever was active, and stamps the
     * current time as the refresh time.
     */
    final void finishRefresh() {
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        this.listView.setRefreshTime(DateUtils.formatDate(String
                .valueOf(System.currentTimeMillis())));
    }
    @Override
    public void onRefresh() {
        this.pageIndex = 1;
        refreshing = true;
        loadProjects(false, pageIndex);
        // Runs right after the request is sent, not after its reply arrives.
        this.adapter.clearStartTimes();
    }
    
    @Override
    public void onLoadMore() {
        refreshing = false;
        // The page is advanced before the request; a failed load-more steps it back, so the next
        // attempt asks for the same page.
        this.pageIndex++;
        loadProjects(false, pageIndex);
    }
}
