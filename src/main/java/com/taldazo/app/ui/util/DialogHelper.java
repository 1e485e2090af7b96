/*
 * Builds a MessageDialog, sets its message only when DateUtils.isEmpty reports the text as
 * non-empty, applies both cancel flags, and returns it without calling show.
 */
package com.taldazo.app.ui.util;

import android.content.Context;

import com.taldazo.app.ui.view.MessageDialog;

public class DialogHelper {
    public static MessageDialog createDialog(Context context, String info, boolean cancelable, boolean canceledOnTouchOutside) {
        MessageDialog dialog = new MessageDialog(context);
        if (!DateUtils.isEmpty(info)) {
            dialog.setMessage(info);
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
        return dialog;
    }

}
