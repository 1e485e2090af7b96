package com.syberex.sdk.callback;

/**
 * 由宿主Context实现的回调接口
 */
public interface BluetoothCallback {
	/** status 0: data holds the reader reply; 1: the reply could not be decoded */
	void onDataReceived(int status, byte[] data);

	void onPlugStateChanged(boolean plugged);

	void onMessage(String message);
}
