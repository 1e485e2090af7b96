/*
 * Shows the contact screen: it inflates the layout and gives the top bar a left view and the title
 * 联系我们, with no other behaviour.
 */
package com.taldazo.app.ui;

import android.os.Bundle;

import com.taldazo.app.R;
import com.taldazo.app.ui.view.TopbarView;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity {
	private TopbarView topbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
		topbar = (TopbarView) findViewById(R.id.topbar);
		topbar.setLeftView(true, true);
		topbar.setCenterText("联系我们");
	}
}
