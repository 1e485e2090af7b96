/*
 * Handles the background update check on MainTabActivity. Both outcomes clear updateRequested, but
 * only success sets updateChecked, so a failed check leaves updateChecked as it was.
 */
package com.taldazo.app.ui;

import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.CheckUpdateEntity;
import com.taldazo.app.ui.entity.VersionInfo;
import com.taldazo.app.ui.util.AppVersion;
import com.garvotia.tools.crypto.StringUtils;

class MainTabUpdateCallback
    implements EntityCallback
{
	
    final MainTabActivity activity;

    MainTabUpdateCallback(MainTabActivity maintabactivity)
    {
        activity = maintabactivity;
    }

    @Override
    public void onFailure(Exception exception, String errorMessage)
    {
        activity.updateRequested = false;
    }

    @Override
    public void onSuccess(BaseEntity result)
    {
        activity.updateRequested = false;
        activity.updateChecked = true;
        if(result != null && result.isOk())
        {
            VersionInfo versioninfo = ((CheckUpdateEntity)result).getData();
            if(versioninfo != null && !StringUtils.isEmpty(versioninfo.getVerno()))
            {
                // Versions are compared as floats, for example installed 1.2 against verno 1.3
                // passes the check; a non-numeric verno throws NumberFormatException.
                float latest = Float.parseFloat(versioninfo.getVerno());
                // An isforce value of "2" suppresses the dialog even when the server version is
                // newer.
                if(AppVersion.getVersion(activity) < latest && !"2".equals(versioninfo.getIsforce()))
                    activity.showUpdateDialog(versioninfo);
            }
        }
    }
}
