/*
 * Dialog button listener for MoreActivity that opens the stored VersionInfo's download URL with an
 * ACTION_VIEW intent.
 */
package com.taldazo.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.taldazo.app.ui.entity.VersionInfo;

class MoreUpdateDownloadClickListener
    implements android.content.DialogInterface.OnClickListener
{
	
    final MoreActivity activity;
    private final VersionInfo versionInfo;

    MoreUpdateDownloadClickListener(MoreActivity moreactivity, VersionInfo versioninfo)
    {
        activity = moreactivity;
        versionInfo = versioninfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // If no app can view the URL, startActivity throws ActivityNotFoundException, which is not
        // caught here.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getVerurl())));
    }
}
