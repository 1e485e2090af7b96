/*
 * Listener interface with one method that receives an integer status.
 */
package com.syberex.sdk.listener;

public interface PosAdapter {
	void onStatus(int status);
}
