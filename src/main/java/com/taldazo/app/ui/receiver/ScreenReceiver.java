/*
 * Forwards system screen-on, screen-off and user-present broadcasts to the ForegroundListener held
 * by its owning ScreenHost, and ignores other actions. The host's listener field is read on every
 * broadcast, so it has to be set before the receiver is registered.
 */
package com.taldazo.app.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {
    private String lastAction = null;

    ScreenReceiver(final ScreenHost screenHost) {
        owner = screenHost;
    }

    final ScreenHost owner;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        lastAction = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
            owner.listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
            owner.listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
            owner.listener.onUserPresent();
        }
    }
}
