/*
 * Dialog button listener for MainTabActivity that finishes the activity on click only when built
 * with finishActivity true; otherwise the click has no effect here.
 */
package com.taldazo.app.ui;

import android.content.DialogInterface;

class ExitDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
	
    final MainTabActivity activity;
    private final boolean finishActivity;

    ExitDialogClickListener(MainTabActivity maintabactivity, boolean finishActivity)
    {
        activity = maintabactivity;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if(finishActivity)
            activity.finish();
    }
}
