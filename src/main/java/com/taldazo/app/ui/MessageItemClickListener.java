/*
 * Opens MessageDetailActivity for a tapped message in MessageCenterActivity, passing its title,
 * send time and content as the extras title, time and content.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldazo.app.ui.entity.Message;

class MessageItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
	
    final MessageCenterActivity activity;

    MessageItemClickListener(MessageCenterActivity messagecenteractivity)
    {
        activity = messagecenteractivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Reads the row through the list view rather than the adapter, so positions count any
        // header rows the list view adds; the cast expects a Message.
        Message message = (Message)activity.listView.getItemAtPosition(position);
        Intent intent = new Intent(activity, MessageDetailActivity.class);
        intent.putExtra("title", message.getTitle());
        intent.putExtra("time", message.getSendtime());
        intent.putExtra("content", message.getContent());
        activity.startActivity(intent);
    }
}
