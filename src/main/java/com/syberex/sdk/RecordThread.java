/*
 * Reads audio into recordBuffer at offset 20 and feeds it to receiveBuffer until recordActive is
 * cleared or the recorder is gone. Reads made while sendEnabled is false, during playback, are
 * dropped, and audio is released on exit.
 */
package com.syberex.sdk;

/**
 * 录音线程
 */
class RecordThread extends Thread {
			final PosManager sdk;
		RecordThread(PosManager ctx) {
			sdk = ctx;
			}

		public void run() {
			int length = 0;
			PosManager.logDebug("开始录音");
			while (sdk.recordActive && sdk.recorder != null) {
				length = sdk.recorder.read(sdk.recordBuffer, 20, sdk.recordBufSize); //从偏移20处开始存放录音数据
				if (length > 0) {
					//放音未结束时丢弃录到的数据
					if (PosManager.sendEnabled == false) {
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					sdk.receiveBuffer.feed(sdk.recordBuffer, 20, length);
					
				}
			}

			sdk.releaseAudio();
			PosManager.logMessage("voc", "停止解码");
			sdk.recordActive = false;
		}
		
}
