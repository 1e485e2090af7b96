/*
 * Broadcast receiver that sets flagReceived on its BaseActivity whenever a broadcast it is
 * registered for arrives, without reading the intent's action or extras.
 */
package com.taldazo.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BaseActivityFlagReceiver extends BroadcastReceiver
{
    final BaseActivity activity;

    BaseActivityFlagReceiver(BaseActivity baseactivity)
    {
        activity = baseactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.flagReceived = true;
    }
}
