/*
 * Handles one page of the project list for ProjectListActivity, in refresh or load-more mode as
 * set by isRefresh. A refresh replaces projects with the returned data and a load-more appends to
 * it. A page shorter than pageSize marks the list as having no more data. Every outcome ends with
 * onDataLoaded.
 */
package com.taldazo.app.ui;

import android.widget.Toast;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.ProjectListEntity;

class ProjectListCallback
    implements EntityCallback
{
	
    final ProjectListActivity activity;

    ProjectListCallback(ProjectListActivity projectlistactivity)
    {
        activity = projectlistactivity;
    }

    @Override
    public void onFailure(Exception exception, String errorMessage)
    {
        activity.dismissLoading();
        // A failed load-more steps the page back, so the next one asks for it again.
        if(!activity.isRefresh)
            activity.page--;
        Toast.makeText(activity, R.string.please_check_network, Toast.LENGTH_SHORT).show();
        activity.onDataLoaded();
    }

    @Override
    public void onSuccess(BaseEntity result)
    {
        activity.dismissLoading();
        ProjectListEntity projectlistentity = (ProjectListEntity)result;
        if(projectlistentity != null && projectlistentity.isOk())
        {
            if(activity.isRefresh)
                activity.projects = projectlistentity.getData();
            else
                activity.projects.addAll(projectlistentity.getData());
            // For example, with pageSize 10 a reply of 7 projects shows the no-more-data text,
            // while exactly 10 does not.
            if(projectlistentity.getData().size() < activity.pageSize)
                activity.listView.setNoMoreData("\u6CA1\u6709\u66F4\u591A\u4E86~");
            activity.adapter.setProjects(activity.projects);
        } else
        {
            // A rejected load-more rolls the page back too, the same as onFailure.
            if(!activity.isRefresh)
                activity.page--;
            Toast.makeText(activity, projectlistentity.getRespDesc(), Toast.LENGTH_SHORT).show();
        }
        activity.onDataLoaded();
    }
}
