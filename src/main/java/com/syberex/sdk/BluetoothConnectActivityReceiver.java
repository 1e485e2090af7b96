/*
 * Handles Bluetooth pairing-request broadcasts, and only for a device whose name equals
 * BluetoothHelper.deviceNameFilter exactly: it sets a fixed PIN, waits 500 ms, cancels the pairing
 * prompt and creates the bond through BluetoothPairingHelper, then logs the bond state.
 */
package com.syberex.sdk;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothConnectActivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            try {
                // 只处理名称与过滤名相同的设备
                if (device.getName() != null && device.getName().equals(BluetoothHelper.deviceNameFilter)) {
                    BluetoothPairingHelper.setPin(device.getClass(), device, "1234"); // 手机和蓝牙设备配对
                    Thread.sleep(500);
                    BluetoothPairingHelper.cancelPairingUserInput(device.getClass(), device);
                    BluetoothPairingHelper.createBond(device.getClass(), device);
                    PosManager.logDebug( "Bond bluetooth device " + device.getName() + " ok " + device.getBondState());
                }
            }
            catch (Exception e) {
                // Any exception from the pairing calls or the sleep is printed and the broadcast
                // is otherwise dropped.
                e.printStackTrace();
            }
        }
    }
}
