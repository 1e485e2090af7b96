package com.syberex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HeadPhoneService extends BroadcastReceiver {
	public static boolean plugged = false;
	public static long plugTime;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			int state = intent.getExtras().getInt("state");
			int microphone = intent.getExtras().getInt("microphone");
			PosManager.logDebug("----state:" + state + "microphone" + microphone);
			// State 0 means unplugged. In work mode 0 recording stops, and the UI gets message 21
			// only if a send was in progress.
			if (state == 0) {
				// headphone plugged out
				if (PosManager.getInstance().getWorkMode() == 0) {
					PosManager.getInstance().stopRecording();
					if (PosManager.getInstance().sendingFlag) {
						PosManager.uiHandler.sendEmptyMessage(21);
						PosManager.getInstance().sendingFlag = false;
					}
				}
				PosManager.getInstance().sendingFlag = false;
			}
			else if (state == 1 && microphone == 1) {
				// headphone plugged in
				PosManager.getInstance().sendingFlag = true;
				if (PosManager.getInstance().getWorkMode() == 0) {
					PosManager.getInstance().startTone();
					PosManager.getInstance().startReader(0);
					new PlugDelayThread(this).start();
				}
			}
		}
	}
}
