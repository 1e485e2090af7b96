/*
 * Opens the page named by the "url" intent extra in a WebView with JavaScript on. The "title"
 * extra becomes the top bar's caption.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldazo.app.R;
import com.taldazo.app.ui.view.TopbarView;

/**
 * Shows the page at the "url" extra under the "title" extra, following links inside the view.
 */
public class WebBrowserActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_browser);
		TopbarView topbar = (TopbarView) findViewById(R.id.topbar);
		topbar.setCenterText(getIntent().getStringExtra("title"));
		topbar.setLeftView(true, true);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient makes link taps load inside this WebView instead of being
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebBrowserChromeClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
