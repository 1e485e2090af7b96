/*
 * Result callback with two forms: a result alone, or a result with an extra value.
 */
package com.syberex.sdk.listener;

public interface DataCallback {
	void onResult(int result);

	void onResult(int result, int extra);
}
