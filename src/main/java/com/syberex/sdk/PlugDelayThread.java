/*
 * Run after a headset plug-in: sleeps 50 ms plus the encoder's duration, then sends UI message 20
 * and records HeadPhoneService.plugTime.
 */
package com.syberex.sdk;

// 插入耳机后延时，再发送插入事件
class PlugDelayThread extends Thread {
	final HeadPhoneService service;
	
	PlugDelayThread(HeadPhoneService service) {
		super();
		this.service = service;
	}
	@Override
	public void run() {
		try {
			int delay = 50 + PosManager.getInstance().fskEncoder.getDurationMs(); // 50ms + 音频算法延时
			Thread.sleep(delay);
			PosManager.logDebug("after plug int,wait " + delay + " mseconds");
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}
		// An interrupted sleep still reaches here, so message 20 then comes early.
		PosManager.uiHandler.sendEmptyMessage(20);
		HeadPhoneService.plugTime = System.currentTimeMillis();
	}
}
