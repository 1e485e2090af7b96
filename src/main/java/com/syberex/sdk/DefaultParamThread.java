/*
 * Tries up to three preset audio profiles in turn, sending a 20-byte test frame with each and
 * keeping the first one that gets a reply. run snapshots the settings and sets sending, then for
 * each index calls AudioConfig.applyProfile and sendWithWait. On success it starts the serial
 * reader, clears sending, saves the config and returns; if all three fail it restores the
 * snapshot. sendWithWait blocks until a reply or the timeout.
 */
package com.syberex.sdk;

/**
 * 自动尝试默认参数连接
 */
class DefaultParamThread extends Thread {
	final PosManager sdk;
	DefaultParamThread(PosManager ctx) {
		sdk = ctx;
	}

	/**
	 * A reply counts when it arrives before duration*2 + 1000 ms. editTimeShow has no
	 * effect here.
	 */
	public boolean sendWithWait(int payloadLength) throws InterruptedException {
		// success starts true and is cleared only when the timeout passes; a 500 ms frame waits up
		// to 2000 ms.
		boolean success = true;		
		
		PosManager.getInstance().sendFskSignal(payloadLength, 'T', true);
		PosManager.getInstance().resetReceiveState();
		long startTime = System.currentTimeMillis();
		
		int timeout = PosManager.getInstance().getPlayDurationMs() * 2 + 1000;
		boolean editTimeShow = false;
		while (true) {
			long endTime = System.currentTimeMillis();
			
			Thread.sleep(100);
			

		if (PosManager.getInstance().isReplyReceived()) {
				Thread.sleep(500);
				break;
			}else if (endTime - startTime > timeout) {
				success = false;
				Thread.sleep(500);
				break;
			}else if(editTimeShow == false && (endTime - startTime) > timeout/2){
				editTimeShow = true;
			}
				
				
		}
		return success;
	}
	
	public void run() {
		final int batchCount = 3;
		
		try {
			int testIndex = 0;
			PosManager.getInstance().snapshotSettings(sdk.settingsSnapshot);
			sdk.sending = true;

			boolean isCurrentParametersOk = true;
			for(testIndex = 0; testIndex < batchCount; testIndex ++) { 
				PosManager.logMessage("hxpos", "默认参数通信失败,测试方案" + testIndex);
				AudioConfig.applyProfile(testIndex);
				isCurrentParametersOk = sendWithWait(20);
				if (isCurrentParametersOk == true) {
				PosManager.logMessage("hxpos", "方案" + testIndex + "成功，保存方案,下次发送生效");
					
					PosManager.getInstance().startSerialReader();
					sdk.sending = false;
					AudioConfig.saveConfig();
					return;
				} 				
			}

			// Reached only when none of the three profiles got a reply.
			PosManager.getInstance().restoreSettings(sdk.settingsSnapshot);
			sdk.sending = false;		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
