/*
 * Clickable text span on the register screen that opens the agreement page in WebBrowserActivity,
 * passing title and url extras.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class RegisterAgreementSpan extends ClickableSpan {

	final RegisterActivity activity;

	RegisterAgreementSpan(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		Intent i = new Intent(activity, WebBrowserActivity.class);
		i.putExtra("title", "注册协议");
		i.putExtra("url",
				"http://www.app-host.example/mobile/front_articleSys.action?code=fuwu");
		activity.startActivity(i);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// The underline is turned off after the default styling, so the link keeps its link colour
		// but has no underline.
		ds.setUnderlineText(false);
	}
}
