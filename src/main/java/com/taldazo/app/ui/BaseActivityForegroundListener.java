package com.taldazo.app.ui;

import com.taldazo.app.ui.receiver.ForegroundListener;

class BaseActivityForegroundListener implements ForegroundListener {

    final BaseActivity baseactivity;

    BaseActivityForegroundListener(BaseActivity baseactivity) {
        this.baseactivity = baseactivity;
    }

    @Override
    public void onUserPresent() {
        baseactivity.handleForeground();
    }

    @Override
    public void onScreenOn() {

    }

    @Override
    public void onScreenOff() {
        BaseActivity.inBackground = true;
        if (BaseActivity.backgroundTimeMillis == 0) {
            BaseActivity.backgroundTimeMillis = System.currentTimeMillis();
        }
    }
}
