/*
 * Plays the samples in sdk.fskEncoder through sdk.player and tracks playback in static PosManager
 * flags. It waits out a recent headphone plug event and the configured play delay, then writes the
 * samples in chunks while the player is playing. Afterwards it stops the player and waits until
 * the frame's computed play time has passed. sendEnabled stays false the whole time, which makes
 * RecordThread drop recorded audio, and playbackFinished becomes true at the end for PollRunnable
 * and RetryRunnable.
 */
package com.syberex.sdk;

import android.media.AudioTrack;
import android.os.Message;

/**
 * 播放线程
 */
class PlaybackThread extends Thread {
			final PosManager sdk;
		PlaybackThread(PosManager ctx) {
			sdk = ctx;
			}

	public void run() {
		
		//耳机插入不足800毫秒时先等待
		if ((System.currentTimeMillis() - HeadPhoneService.plugTime) < 800L) {
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			PosManager.logDebug("wait 500 msec");
		}
		
		int chunk = 0;
		PosManager.playbackFinished = false;
		PosManager.sendEnabled = false;
	    PosManager.logMessage("VCOMM", "开始放音"+String.format("D%d,P%d,QDM%d,PQDM%d",
				AudioConfig.bit0Period, AudioConfig.samplesPerBit,AudioConfig.preambleCount,AudioConfig.bufferSizeOut));		
		
		//播放前延时
			try {
				Thread.sleep(sdk.playDelayMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		
		int writePos = 0;
	    long tsBegin = System.currentTimeMillis();
		while (writePos < sdk.fskEncoder.writePosition) {
			// The last chunk is cut to what remains; 10000 samples with a 4096 buffer are written
			// as 4096, 4096 and 1808.
			if (PosManager.minPlayBufSize + writePos >= sdk.fskEncoder.writePosition) {
				chunk = sdk.fskEncoder.writePosition - writePos;
			} else {
				chunk = PosManager.minPlayBufSize;
			}
			if (sdk.player == null) {
				break;
			}
			// Writing stops once the player is no longer playing.
			if (sdk.player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				sdk.player.write(sdk.fskEncoder.samples, writePos, chunk);
			} else {
				break;
			}
			writePos += chunk;	
	    }
		if (sdk.player != null) {
			if (sdk.player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				sdk.player.flush();
			}
			if (sdk.player.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
				sdk.player.stop();
			}
		}
		// Message 7 is posted only when a payload exists and its second byte is not 0x43.
		if (sdk.fskEncoder.payload != null && sdk.fskEncoder.payload[1] != (byte)0x43) {
			Message msg = new Message();
			msg.what = 7;
			PosManager.uiHandler.sendMessage(msg);	
		}
		
		 long tsEnd = System.currentTimeMillis();
		 //实际播放需要的毫秒数
		 int playMs = (sdk.fskEncoder.writePosition * 1000 / 44100) + 200;
		while ((tsEnd - tsBegin) < playMs) {
			   tsEnd = System.currentTimeMillis();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		PosManager.logMessage("VCOMM", "放音结束，用时" + (tsEnd - tsBegin) + "毫秒");
		if (sdk.player != null && sdk.player.getState() == AudioTrack.STATE_INITIALIZED) {
			sdk.player.stop();
		}
		
		//播放结束后恢复发送使能
		PosManager.sendEnabled = true;
		// playbackFinished is set last, after sendEnabled is back on.
		PosManager.playbackFinished = true;
	}
	
}
