/*
 * Dialog button listener for MainTabActivity that opens the version's download URL with
 * ACTION_VIEW and then finishes the activity if it was built with finishActivity true.
 */
package com.taldazo.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.taldazo.app.ui.entity.VersionInfo;

class UpdateDownloadClickListener
    implements android.content.DialogInterface.OnClickListener
{
	
    final MainTabActivity activity;
    private final boolean finishActivity;
    private final VersionInfo versionInfo;

    UpdateDownloadClickListener(MainTabActivity maintabactivity, VersionInfo versioninfo, boolean finishActivity)
    {
        activity = maintabactivity;
        versionInfo = versioninfo;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // A failure to start the viewer, such as no app for the URL, is only printed, so the
        // finish step below still runs.
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getVerurl())));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        if(finishActivity)
            activity.finish();
    }
}
