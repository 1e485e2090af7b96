/*
 * Handles the project detail reply for ProjectDetailActivity. Both outcomes hide the loading
 * indicator, and a failure shows the network toast. An OK reply passes the whole
 * ProjectDetailEntity to bindDetail, and any other reply shows its response description.
 */
package com.taldazo.app.ui;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.ProjectDetailEntity;

class ProjectDetailCallback
    implements EntityCallback
{
	
    final ProjectDetailActivity activity;

    ProjectDetailCallback(ProjectDetailActivity projectdetailactivity)
    {
        activity = projectdetailactivity;
    }

    @Override
    public void onFailure(Exception exception, String errorMessage)
    {
        activity.dismissLoading();
        activity.showToast(R.string.please_check_network);
    }

    @Override
    public void onSuccess(BaseEntity result)
    {
        activity.dismissLoading();
        if(result != null && result.isOk())
        {
            // The cast assumes the detail request yields a ProjectDetailEntity; any other subclass
            // throws ClassCastException.
            ProjectDetailEntity projectdetailentity = (ProjectDetailEntity)result;
            activity.bindDetail(projectdetailentity);
            return;
        } else
        {
            activity.showMessage(result.getRespDesc());
            return;
        }
    }
}
