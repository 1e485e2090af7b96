/*
 * Runs on the main looper and turns numbered messages from worker threads into calls on the static
 * PosManager callbacks and the progress dialog. Each code maps to one action: data replies,
 * message text, result codes, status, plug state, the calibration dialog or audio release.
 * Callbacks that are null are skipped, and unknown codes are ignored.
 */
package com.syberex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主UI消息处理器
 * 
 */
class MainHandler extends Handler {
	MainHandler() {
		super(Looper.getMainLooper());
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (PosManager.listener != null) {
				// Data frames go on only when neither ready nor sending is set; SendRetryThread
				// and CalibrationThread set those flags while they run, so replies in that time
				// are held back here.
				if (PosManager.ready==false&&PosManager.sending==false) {
				byte[] response = (byte[]) msg.obj;
				PosManager.listener.onDataReceived(0, response);
				}
			}
			break;

		case 12:
			if (PosManager.listener != null) {
				PosManager.listener.onDataReceived(1,null);
			}
			break;				
		
		case 2:
			if (PosManager.listener != null) {
				String notice = (String) msg.obj;
				PosManager.listener.onMessage(notice);
			}
			break;
			
		case 9:
			if (PosManager.dataCallback != null) {
				PosManager.dataCallback.onResult(msg.arg1);
			}
			break;

		case 10:
			if (PosManager.dataCallback != null) {
				PosManager.dataCallback.onResult(msg.arg1, msg.arg2);
			}
			break;

		case 11:
			if (PosManager.posAdapter != null) {
				 PosManager.posAdapter.onStatus(msg.arg1);
			}
			break;
			
		case 4:
			String notice = (String) msg.obj;
			
			 // close and fail dismiss the progress dialog; any other text replaces its message.
			 if (notice.equals("close")) {
				 PosManager.sInstance.pgb.dismiss();
			    }
			 else if (notice.equals("fail")){
				 PosManager.sInstance.pgb.dismiss();
			 }else{
			PosManager.sInstance.pgb.setMessage(notice)  ;}
			break;
		case 20:		
			if (PosManager.listener != null) {
				PosManager.listener.onPlugStateChanged(true);
			}
			break;
		case 21:			
			if (PosManager.listener != null) {
				PosManager.listener.onPlugStateChanged(false);
			}
			break;
		case 1003:
			// Any exception from showing the calibration dialog is swallowed.
			try{
			if (PosManager.sInstance != null){
				PosManager.sInstance.showCalibrationDialog();
			}			
			}catch(Exception e){}
			break;
		case 1004:
			PosManager.getInstance().releaseAudio();
			break;
		default:
			break;
		}
	}

}
