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
			mm.obj = msg.obj;
			PosManager.uiHandler.sendMessage(mm);
		}
	}
}
