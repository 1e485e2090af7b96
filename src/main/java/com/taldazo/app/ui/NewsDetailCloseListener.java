/*
 * Click handler that finishes NewsDetailActivity, returning to the screen below it.
 */
package com.taldazo.app.ui;

import android.view.View;

class NewsDetailCloseListener
    implements android.view.View.OnClickListener
{
	
    final NewsDetailActivity activity;

    NewsDetailCloseListener(NewsDetailActivity newsdetailactivity)
    {
        activity = newsdetailactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
