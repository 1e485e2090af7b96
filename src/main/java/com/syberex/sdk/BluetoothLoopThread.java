/*
 * Runs one Bluetooth session on its own thread. It finds the reader, opens an RFCOMM socket, and
 * passes each chunk it reads to parseFrame. threadState and connectionState are shared with the
 * helper, and finally resets both to 0 on every exit, including the early return.
 */
package com.syberex.sdk;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;

/**
 * 连接已配对的刷卡器，然后循环读取数据交给parseFrame，直到threadState被置为3
 */
class BluetoothLoopThread extends Thread {
	final BluetoothHelper helper;

	BluetoothLoopThread(BluetoothHelper helper) {
		this.helper = helper;
	}

	@Override
	public void run() {
		helper.threadState = 1;
		byte[] buf = new byte[1024];
		try {
			if (BluetoothHelper.device == null && !helper.findBondedDevice()) {
				PosManager.logMessage("voc", "no bonded bluetooth device");
				helper.adapter.startDiscovery(); // a reader found by the scan is chosen by BluetoothDiscoveryReceiver
				return;
			}
			// Discovery is stopped before connecting, because Android slows connections while it
			// runs.
			helper.adapter.cancelDiscovery();
			BluetoothSocket socket = BluetoothHelper.device.createRfcommSocketToServiceRecord(BluetoothHelper.sppUuid);
			socket.connect();
			helper.socket = socket;
			helper.inputStream = socket.getInputStream();
			helper.outputStream = socket.getOutputStream();
			helper.connectionState = 60;
			BluetoothHelper.connectCount++;
			// Only the value 1 keeps the loop going, and a change is seen only after the blocking
			// read returns.
			while (helper.threadState == 1) {
				int len = helper.inputStream.read(buf);
				if (len < 0) {
					break;
				}
				helper.parseFrame(buf, len);
			}
		} catch (IOException e) {
			PosManager.logMessage("voc", "bluetooth connect/read failed:" + e.getMessage());
		} finally {
			helper.connectionState = 0;
			helper.threadState = 0;
		}
	}
}
