/*
 * Handles the message list reply for MessageCenterActivity. Both outcomes hide the loading
 * indicator, and a failure shows a short network toast. An OK MessagesEntity replaces the
 * adapter's items with its data, and any other reply toasts its response description.
 */
package com.taldazo.app.ui;

import android.widget.Toast;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.EntityCallback;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.MessagesEntity;

class MessageListCallback
    implements EntityCallback
{
	
    final MessageCenterActivity activity;

    MessageListCallback(MessageCenterActivity messagecenteractivity)
    {
        activity = messagecenteractivity;
    }

    @Override
    public void onFailure(Exception exception, String errorMessage)
    {
        activity.dismissLoading();
        Toast.makeText(activity, R.string.please_check_network, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(BaseEntity result)
    {
        activity.dismissLoading();
        // A null result casts to null without error; otherwise the cast expects a MessagesEntity.
        MessagesEntity messagesentity = (MessagesEntity)result;
        if(messagesentity != null && messagesentity.isOk())
        {
            activity.adapter.replaceItems(messagesentity.getData());
            return;
        } else
        {
            Toast.makeText(activity, messagesentity.getRespDesc(), Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
