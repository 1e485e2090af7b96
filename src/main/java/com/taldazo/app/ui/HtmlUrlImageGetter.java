/*
 * Html.ImageGetter for MessageDetailActivity that downloads each image source URL and decodes it
 * into a Drawable bounded to its intrinsic size.
 */
package com.taldazo.app.ui;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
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
    public Drawable getDrawable(String source)
    {
        Drawable drawable = null;
        // The stream is opened on the calling thread and closed by try-with-resources; any
        // exception, such as a malformed URL or a read error, returns early without setting
        // bounds.
        try(InputStream in = (new URL(source)).openStream())
        {
            drawable = Drawable.createFromStream(in, "");
        }
        catch(Exception exception)
        {
            return drawable;
        }
        // null when the content is no image
        if(drawable != null)
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Bounds matter because a new Drawable has empty bounds and would draw nothing in the
        // text.
        return drawable;
    }
}
