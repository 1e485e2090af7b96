package com.syberex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadPhoneService extends BroadcastReceiver {
	public static boolean receiverRegistered = false;
	public static long plugTime;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			int state = intent.getExtras().getInt("state");
			int microphone = intent.getExtras().getInt("microphone");
			PosManager.logDebug("----state:" + state + "microphone" + microphone);
			// State 0 means unplugged. In work mode 0 recording stops, and the UI gets message 21
			// only if the reader was plugged in.
			if (state == 0) {
				// headphone plugged out
				if (PosManager.getInstance().getWorkMode() == 0) {
					PosManager.getInstance().stopRecording();
					if (PosManager.getInstance().readerPlugged) {
						PosManager.uiHandler.sendEmptyMessage(21);
						PosManager.getInstance().readerPlugged = false;
					}
				}
				PosManager.getInstance().readerPlugged = false;
			}
			else if (state == 1 && microphone == 1) {
				// headphone plugged in
				PosManager.getInstance().readerPlugged = true;
				if (PosManager.getInstance().getWorkMode() == 0) {
					PosManager.getInstance().startTone();
					PosManager.getInstance().startReader(0);
					new PlugDelayThread(this).start();
				}
			}
		}
	}
}
