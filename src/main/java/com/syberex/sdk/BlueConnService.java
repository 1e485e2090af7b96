/*
 * Each start sets PosManager's work mode to 1 and then asks the shared BluetoothHelper to connect;
 * binding returns null.
 */
package com.syberex.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 在服务中发起蓝牙连接
 */
public class BlueConnService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PosManager.setWorkMode(1);
		BluetoothHelper.getInstance().connect();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
