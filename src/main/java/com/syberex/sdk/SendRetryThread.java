/*
 * Sends a three-byte probe frame and waits for a reply, first with the current audio settings and
 * then with profiles 0, 1 and 2 applied in turn. On a reply it posts the received data to the UI
 * as message 0, saves the config and stops. It also stops when recording is inactive at a timeout.
 * readerRunning is true while it runs and ready is true during each wait.
 */
package com.syberex.sdk;

import android.os.Message;

class SendRetryThread extends Thread {
	final PosManager sdk;
	SendRetryThread(PosManager ctx) {
		sdk = ctx;
	}
	public void run() {
		// 0:等待 1:停止 2:收到应答 3:超时
		int state;
		byte[] bMsg;
		bMsg = new byte[512];
		sdk.readerRunning = true;
		
		bMsg[0]=0x0;
		bMsg[1]=0xe;
		bMsg[2]=0x0;

		// 先用当前参数，失败后依次尝试三套方案
		for (int attempt = 0; attempt < 4; attempt++) {
		// Attempt 0 keeps the current settings; attempts 1 to 3 apply profiles 0 to 2.
		if(attempt>0)AudioConfig.applyProfile(attempt-1);
			state=0;
			PosManager.ready=true;
			PosManager.getInstance().resetReceiveState();
			PosManager.getInstance().sendFrame(bMsg,3);
			long beginTime =System.currentTimeMillis();
			do {
				try {
					Thread.sleep(10);
					if (PosManager.getInstance().isReplyReceived()) {
						state=2;
					}else if(System.currentTimeMillis() - beginTime > 4500){
						if (sdk.recordActive == false) {
							state=1;
							PosManager.logDebug("停止参数适配");
						}else{
							state=3;
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} while(state==0);

			if (state==2) {
				byte[] resp = PosManager.getInstance().getReceiveData();
				// ready is cleared before posting message 0, which MainHandler forwards only when
				// ready is false.
				PosManager.ready=false;
				Message msg = new Message();
				msg.what = 0;
				msg.obj = resp;
				PosManager.uiHandler.sendMessage(msg);
				AudioConfig.saveConfig();
				sdk.readerRunning = false;
				return;
			}
if (state==1) {
	sdk.readerRunning = false;
	return;
}
		}
		
		PosManager.ready=false;
		sdk.readerRunning = false;
		return;
	}	
	
	
}
