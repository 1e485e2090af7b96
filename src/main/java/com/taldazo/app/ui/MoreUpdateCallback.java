/*
 * Handles the manual update check on MoreActivity. Both outcomes hide the loading indicator, and a
 * failure does nothing more. An OK reply stores its VersionInfo in latestVersion and sets
 * updateText to one of two fixed strings, depending on whether the server version is newer than
 * the installed one.
 */
package com.taldazo.app.ui;

import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.CheckUpdateEntity;
import com.taldazo.app.ui.util.AppVersion;
import com.garvotia.tools.crypto.StringUtils;

class MoreUpdateCallback
    implements EntityCallback
{
	
    final MoreActivity activity;

    MoreUpdateCallback(MoreActivity moreactivity)
    {
        activity = moreactivity;
    }

    @Override
    public void onFailure(Exception exception, String errorMessage)
    {
        activity.dismissLoading();
    }

    @Override
    public void onSuccess(BaseEntity result)
    {
        activity.dismissLoading();
        if(result != null && result.isOk())
        {
            CheckUpdateEntity checkupdateentity = (CheckUpdateEntity)result;
            // Stored before the null check, so an OK reply without data still sets latestVersion
            // to null.
            activity.latestVersion = checkupdateentity.getData();
            if(activity.latestVersion != null)
            {
                // A missing verno counts as 0.0, so the comparison fails for any installed version
                // of 0 or more and the second string is shown.
                float latest = !StringUtils.isEmpty(activity.latestVersion.getVerno()) ? Float.parseFloat(activity.latestVersion.getVerno()) : 0.0F;
                if(AppVersion.getVersion(activity) < latest)
                    activity.updateText.setText("\u6709\u53EF\u66F4\u65B0\u7248\u672C");
                else
                    activity.updateText.setText("\u5DF2\u662F\u6700\u65B0\u7248\u672C");
            }
        }
    }
}
