package com.taldazo.app.ui;

import android.graphics.drawable.Drawable;

import java.net.URL;

class HtmlUrlImageGetter
    implements android.text.Html.ImageGetter
{
	
    final MessageDetailActivity activity;

    HtmlUrlImageGetter(MessageDetailActivity messagedetailactivity)
    {
        activity = messagedetailactivity;
    }

    @Override
    public Drawable getDrawable(String s)
    {
        Drawable drawable = null;
        try
        {
            drawable = Drawable.createFromStream((new URL(s)).openStream(), "");
        }
        catch(Exception exception)
        {
            return drawable;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
