/*
 * On resendHandler, unless waitingAck is set: re-sends lastFrame, or consumes a finished playback
 * and retries 4 s later.
 */
package com.syberex.sdk;

/**
 * 重传任务
 */
class RetryRunnable implements Runnable {
	final PosManager sdk;
	RetryRunnable(PosManager ctx) {
		sdk = ctx;
	}

	public void run() {
		
		if (PosManager.waitingAck == false) {
			if (PosManager.playbackFinished == true) {
				PosManager.playbackFinished = false;
				sdk.resendHandler.postDelayed(this, 4000L);
			} else {
				sdk.sendFrame(sdk.lastFrame, sdk.lastFrameLen);
			}
		}
		
	}
	
}
