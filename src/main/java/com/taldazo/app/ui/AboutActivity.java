/*
 * Shows the about screen: it inflates its layout, then gives the top bar a left view and the title
 * 关于我们.
 */
package com.taldazo.app.ui;

import android.os.Bundle;

import com.taldazo.app.R;
import com.taldazo.app.ui.view.TopbarView;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	private TopbarView topbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initViews();
		// Runs after initViews, which must assign topbar first.
		setupTopbar();
	}

	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
	}

	private void setupTopbar() {
		topbar.setLeftView(true, true);
		topbar.setCenterText("关于我们"); 
	}
	
}
