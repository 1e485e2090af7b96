/*
 * Gives each screen one lazily built loading dialog, several alias methods that all show or hide
 * it, and toast helpers. Each screen registers a ScreenHost in onCreate and unregisters it in
 * onDestroy; the static flags it updates are shared by all screens.
 */
package com.taldazo.app.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.taldazo.app.ui.receiver.ScreenHost;

/**
 * Base of the app's screens: the loading dialog and toasts under the names the screens call them
 * by, and the screen-state tracking that BaseActivityForegroundListener feeds.
 */
public class BaseActivity extends SlidingFragmentActivity {
	/**
	 * getClass gives the runtime subclass, so each screen logs under its own class name.
	 */
	protected final String TAG = getClass().getSimpleName();

	/** Set when the screen goes off, cleared when the user is back. */
	static boolean inBackground;
	static long backgroundTimeMillis;

	boolean flagReceived;

	private ProgressDialog loadingDialog;
	private ScreenHost screenHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenHost = new ScreenHost(this, new BaseActivityForegroundListener(this));
		screenHost.register();
	}

	@Override
	protected void onDestroy() {
		screenHost.unregister();
		// The dialog is dismissed before super.onDestroy, so no dialog stays attached to a window
		// that is going away.
		hideLoading();
		super.onDestroy();
	}

	void handleForeground() {
		inBackground = false;
		backgroundTimeMillis = 0;
	}

	public void initLoadingDialog() {
		// Built once per screen and then reused by every later show and hide.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
			loadingDialog.setCanceledOnTouchOutside(false);
		}
	}

	public void initBaseView() {
		initLoadingDialog();
	}

	public void showLoading() {
		initLoadingDialog();
		// The dialog is not shown on a finishing screen, and not shown twice.
		if (!isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void showLoadingDialog() {
		showLoading();
	}

	public void showProgress() {
		showLoading();
	}

	public void hideLoading() {
		// Does nothing when the dialog was never built or is already hidden.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void dismissLoading() {
		hideLoading();
	}

	public void dismissProgress() {
		hideLoading();
	}

	public void hideProgressDialog() {
		hideLoading();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showToastById(int resId) {
		showToast(resId);
	}

	public void showMessage(String text) {
		showToast(text);
	}

	public void showMessage(int resId) {
		showToast(resId);
	}
}
