/*
 * Redraws a ProjectAdapter on each message and schedules the next message 1000 ms later, so one
 * message starts a once-per-second loop.
 */
package com.taldazo.app.ui.adapter;

import android.os.Handler;
import android.os.Message;

class  RefreshHandler extends Handler{
    final ProjectAdapter adapter;

  	RefreshHandler(ProjectAdapter projectAdapter) {
	  	adapter = projectAdapter;
	}

	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        adapter.notifyDataSetChanged();
        adapter.handler.sendEmptyMessageDelayed(0, 1000);
    }
}
