/*
 * Click handler that finishes MessageDetailActivity, returning to the screen below it.
 */
package com.taldazo.app.ui;

import android.view.View;

class MessageDetailCloseListener
    implements android.view.View.OnClickListener
{
	
    final MessageDetailActivity activity;

    MessageDetailCloseListener(MessageDetailActivity messagedetailactivity)
    {
        activity = messagedetailactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }
}
