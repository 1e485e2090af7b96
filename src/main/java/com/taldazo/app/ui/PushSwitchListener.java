/*
 * Switch listener on MoreActivity that turns JPush delivery on or off and stores the choice as
 * IS_NOTIFICATION.
 */
package com.taldazo.app.ui;

import android.widget.CompoundButton;

import cn.jpush.android.api.JPushInterface;

import com.taldazo.app.ui.manager.SharedPreferencesHelper;

class PushSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
	
    final MoreActivity activity;

    PushSwitchListener(MoreActivity moreactivity)
    {
        activity = moreactivity;
    }

    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(isChecked)
        {
            // Turning push on first clears both local and displayed notifications, then resumes
            // delivery.
            JPushInterface.clearLocalNotifications(activity);
            JPushInterface.clearAllNotifications(activity);
            JPushInterface.resumePush(activity);
        } else
        {
            JPushInterface.stopPush(activity);
        }
        // The preference is written in both branches, so it always matches the switch's last
        // state.
        SharedPreferencesHelper.putBoolean(activity, SharedPreferencesHelper.Field.IS_NOTIFICATION, isChecked);
    }
}
