/*
 * Listens for screen-on, screen-off and user-present broadcasts. It holds one ScreenReceiver,
 * built with this host, and registers it on the given context. register and unregister must be
 * paired: unregistering a receiver that is not registered throws IllegalArgumentException.
 */
package com.taldazo.app.ui.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Registers a ScreenReceiver for screen on, screen off and user present, and tells the listener.
 */
public class ScreenHost {
    /**
     * Package-visible so code in this package can reach the listener.
     */
    final ForegroundListener listener;
    private final Context context;
    /**
     * One receiver per host, so unregister removes exactly the instance that register added.
     */
    private final ScreenReceiver receiver = new ScreenReceiver(this);

    public ScreenHost(Context context, ForegroundListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }
}
