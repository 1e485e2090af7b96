/*
 * Writes every encoded sample to sdk.player in chunks of at most minPlayBufSize, without checking
 * player state or playback flags.
 */
package com.syberex.sdk;

/**
 * 写入音频线程
 */
class WriteAudioThread extends Thread {
	final PosManager sdk;
	WriteAudioThread(PosManager ctx) {
		sdk = ctx;
	}
	
	public void run() {
		int writePos = 0;
		int chunk = 0;
		while (writePos < sdk.fskEncoder.writePosition) {
			if (PosManager.minPlayBufSize + writePos >= sdk.fskEncoder.writePosition) {
				chunk = sdk.fskEncoder.writePosition - writePos;
			} else {
				chunk = PosManager.minPlayBufSize;
			}
			sdk.player.write(sdk.fskEncoder.samples, writePos, chunk);
		    writePos += chunk;				
		}
	}
}
