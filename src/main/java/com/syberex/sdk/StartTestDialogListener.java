/*
 * Button handler that starts the volume test through PosManager.showVolumeTest and then cancels
 * the dialog.
 */
package com.syberex.sdk;

import android.content.DialogInterface;

/**
 * 点击后开始音量测试
 */
class StartTestDialogListener implements DialogInterface.OnClickListener {
	final PosManager sdk;
	StartTestDialogListener(PosManager ctx) {
		sdk = ctx;
	}
	public void onClick(DialogInterface dlg, int id) {
		sdk.showVolumeTest();
		dlg.cancel();
	}
}
