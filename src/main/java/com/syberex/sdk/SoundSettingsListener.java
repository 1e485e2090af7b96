/*
 * Button handler that opens the system sound settings screen through the context held by
 * PosManager, then cancels the dialog.
 */
package com.syberex.sdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 打开系统声音设置的处理器
 */
class SoundSettingsListener implements DialogInterface.OnClickListener {
	final PosManager sdk;
	SoundSettingsListener(PosManager ctx) {
		sdk = ctx;
	}
	public void onClick(DialogInterface dlg, int id) {
		final Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
	    sdk.context.startActivity(intent);
		dlg.cancel();
	}
}
