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
    public void onFailure(Exception exception, String s)
    {
        activity.dismissLoading();
        activity.showToast(R.string.please_check_network);
    }

    @Override
    public void onSuccess(BaseEntity baseentity)
    {
        activity.dismissLoading();
        if(baseentity != null && baseentity.isOk())
        {
            ProjectDetailEntity projectdetailentity = (ProjectDetailEntity)baseentity;
            activity.bindDetail(projectdetailentity);
            return;
        } else
        {
            activity.showMessage(baseentity.getRespDesc());
            return;
        }
    }
}
