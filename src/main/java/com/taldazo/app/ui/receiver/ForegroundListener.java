/*
 * Callbacks for screen-on, screen-off and user-present events, as dispatched by ScreenReceiver.
 */
package com.taldazo.app.ui.receiver;

public interface ForegroundListener {
    void onUserPresent();

    void onScreenOn();

    void onScreenOff();
}
