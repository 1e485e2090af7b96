/*
 * Receives broadcasts from the JPush push service and logs each one by its action. When the user
 * taps a notification, it opens MessageCenterActivity. Registration IDs and custom message bodies
 * are only logged, a received notification is logged with no further action, and any other action
 * is logged as unhandled.
 */
package com.taldazo.app.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.taldazo.app.ui.MessageCenterActivity;
import com.taldazo.app.ui.util.ErrorLogger;

public class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Extras are read once, and the registration and message branches look up their strings in
		// this bundle.
		Bundle bundle = intent.getExtras();

		ErrorLogger.log("JPushReceiver", "onReceive - " + intent.getAction());
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			ErrorLogger.log("JPushReceiver", "收到了自定义消息。消息内容是：ACTION_REGISTRATION_ID" + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		}else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			ErrorLogger.log("JPushReceiver", "收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		}else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			ErrorLogger.log("JPushReceiver", "收到了通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			ErrorLogger.log("JPushReceiver", "用户点击打开了通知");
			
			Intent i = new Intent(context, MessageCenterActivity.class);
			// NEW_TASK is needed because a receiver's Context is not an Activity, and starting an
			// activity from a non-Activity context requires this flag.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			ErrorLogger.log("JPushReceiver", "Unhandled intent - " + intent.getAction());
		}
	}

	
}
