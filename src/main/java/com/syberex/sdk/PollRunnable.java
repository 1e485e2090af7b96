/*
 * On timeoutHandler, when not waiting: consumes a finished playback and reschedules itself 5 s
 * later, or calls startWorker.
 */
package com.syberex.sdk;

/**
 * 轮询任务
 */
class PollRunnable implements Runnable {
	final PosManager sdk;
	PollRunnable(PosManager ctx) {
		sdk = ctx;
	}

	public void run() {

		if (PosManager.waiting == false) {
				if (PosManager.playbackFinished) {
					PosManager.playbackFinished = false;
					sdk.timeoutHandler.postDelayed(this, 5000L);
				} else {
					sdk.startWorker();
				}
		}
	}
}
