/*
 * Opens a tapped news row from NewsActivity in WebBrowserActivity, passing the Message's title and
 * url as the extras title and url.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldazo.app.ui.entity.Message;

class NewsItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
	
    final NewsActivity activity;

    NewsItemClickListener(NewsActivity newsactivity)
    {
        activity = newsactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Reading through the list view makes header rows count in position; the cast expects
        // every row to be a Message.
        Message message = (Message)activity.listView.getItemAtPosition(position);
        Intent intent = new Intent(activity, WebBrowserActivity.class);
        intent.putExtra("title", message.getTitle());
        intent.putExtra("url", message.getUrl());
        activity.startActivity(intent);
    }
}
