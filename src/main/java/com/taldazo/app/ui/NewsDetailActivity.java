/*
 * Shows one news item's HTML body in a WebView. onCreate reads the title, time and content extras
 * from the launching Intent and finds the views. setupWebView then configures the top bar and the
 * WebView and loads the content string directly as the page.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taldazo.app.R;
import com.taldazo.app.ui.view.TopbarView;

/**
 * 消息详情页面。
 *
 */
public class NewsDetailActivity extends BaseActivity{
	
	private TopbarView topbar;
	private WebView webView;
	private String title;
	private String time;
	private String content;
	
	private void readIntent(){
		title = getIntent().getStringExtra("title");
		time = getIntent().getStringExtra("time");
		content = getIntent().getStringExtra("content");
	}
	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);//最新动态详情──标题栏
		webView = (WebView) findViewById(R.id.webview);//最新动态详情──内容（webview）
	}
	
	private void setupWebView() {
		topbar.setLeftView(true, true);
		topbar.setCenterText("动态详情");//最新动态详情──标题设置
		// This separate left-click listener is set after setLeftView has configured the back
		// button.
		topbar.setLeftClickListener(new NewsDetailCloseListener(this));
		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
			
			
		settings.setSupportZoom(true);
		// A wide viewport combined with overview mode scales the page so its width fits the
		// screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
			
		settings.setTextSize(WebSettings.TextSize.LARGEST);
		// setTextZoom(200) renders text at twice its normal size; it runs after setTextSize.
		settings.setTextZoom(200);
		
		// The HTML comes from the Intent extra rather than from a URL. It is loaded as text/html
		// in UTF-8, and the first argument only acts as the document's base URL.
		webView.loadDataWithBaseURL("fake://not/needed", content, "text/html", "utf-8", "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail1);
		readIntent();
		initViews();
		setupWebView();
	}

}
