/*
 * Relays screen events to BaseActivity. Unlocking runs its foreground handling, and screen-off
 * marks the app as backgrounded through shared static fields.
 */
package com.taldazo.app.ui;

import com.taldazo.app.ui.receiver.ForegroundListener;

class BaseActivityForegroundListener implements ForegroundListener {

    final BaseActivity activity;

    BaseActivityForegroundListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUserPresent() {
        activity.handleForeground();
    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {
        BaseActivity.inBackground = true;
        // Zero means unset, so only the first screen-off records the time.
        if (BaseActivity.backgroundTimeMillis == 0) {
            BaseActivity.backgroundTimeMillis = System.currentTimeMillis();
        }
    }
}
