package com.syberex.sdk;

import android.content.ContextWrapper;

import com.syberex.sdk.callback.BluetoothCallback;
import com.taldazo.app.AppRun;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's side of the SDK: the context it hands PosManager.init, keeping what the SDK tells it. */
class SdkCaller extends ContextWrapper implements BluetoothCallback {
	/**
	 * onMessage may run on SDK threads while tests stream the list, so a copy-on-write list avoids
	 * concurrent modification.
	 */
	final List<String> messages = new CopyOnWriteArrayList<String>();

	/** Starts the SDK as the app does. */
	static SdkCaller init(int workMode) {
		SdkCaller caller = new SdkCaller();
		// The caller serves as both the context and the callback PosManager reports to.
		PosManager.init(caller, workMode);
		return caller;
	}

	private SdkCaller() {
		super(RuntimeEnvironment.getApplication());
	}

	/** Waits until a message starting with the text has reached the app. */
	boolean told(String text) throws Exception {
		// This matches any message received so far, so a text seen earlier in the same test
		// satisfies it at once.
		return AppRun.waitFor(() -> messages.stream().anyMatch(m -> m.startsWith(text)));
	}

	@Override
	public void onDataReceived(int status, byte[] data) {
	}

	@Override
	public void onPlugStateChanged(boolean plugged) {
	}

	@Override
	public void onMessage(String message) {
		messages.add(message);
	}
}
