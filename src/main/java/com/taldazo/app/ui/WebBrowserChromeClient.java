package com.taldazo.app.ui;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Confirms JavaScript alerts at once, so the page never waits on the alert.
 */
class WebBrowserChromeClient extends WebChromeClient {

	final WebBrowserActivity activity;

	WebBrowserChromeClient(WebBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		result.confirm();
		// Confirmed here, so the WebView shows no dialog of its own.
		return true;
	}
}
