/*
 * Records each named device that discovery finds and selects those that match the helper's name
 * filter.
 */
package com.syberex.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 扫描到蓝牙设备时记录下来，名称含过滤名的设备被选中
 */
class BluetoothDiscoveryReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			String name = device == null ? null : device.getName();
			if (name != null) {
				// Keyed by name, so a later device with the same name replaces the earlier one.
				BluetoothHelper.getInstance().deviceMap.put(name, device);
				// This is a substring match, so selectDevice is called for each matching device as
				// it is found.
				if (name.indexOf(BluetoothHelper.deviceNameFilter) >= 0) {
					BluetoothHelper.getInstance().selectDevice(name);
				}
			}
		}
	}
}
