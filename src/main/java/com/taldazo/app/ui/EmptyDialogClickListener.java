/*
 * Dialog button listener for MoreActivity whose click does nothing; it keeps the activity
 * reference but never reads it.
 */
package com.taldazo.app.ui;

import android.content.DialogInterface;

class EmptyDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
	
    final MoreActivity activity;

    EmptyDialogClickListener(MoreActivity moreactivity)
    {
        activity = moreactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
