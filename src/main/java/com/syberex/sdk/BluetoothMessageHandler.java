package com.syberex.sdk;

import android.os.Handler;
import android.os.Message;

/**
 * 把蓝牙收到的应答转给主UI消息处理器(与音频解码的消息0相同)
 */
class BluetoothMessageHandler extends Handler {
	final BluetoothHelper helper;

	BluetoothMessageHandler(BluetoothHelper helper) {
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2 && !PosManager.ready) {
			Message mm = new Message();
			mm.what = 0;
			// Message 0 carries the reply as the audio decoder hands it on (frame type, control code,
			// command, fields); the Bluetooth payload starts at the control code, so the frame type
			// (arg2) goes first.
			byte[] payload = (byte[]) msg.obj;
			byte[] data = new byte[payload.length + 1];
			data[0] = (byte) msg.arg2;
			System.arraycopy(payload, 0, data, 1, payload.length);
			mm.obj = data;
			PosManager.uiHandler.sendMessage(mm);
		}
	}
}
