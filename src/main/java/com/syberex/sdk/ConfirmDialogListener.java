package com.syberex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 音量测试对话框按钮的处理器
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final PosManager sdk;
	ConfirmDialogListener(PosManager ctx) {
		sdk = ctx;
	}
	/**
	 * The positive button restores the saved settings. Every button closes the dialog and sets
	 * busy, which makes CalibrationThread return.
	 */
	public void onClick(DialogInterface dlg, int option) {
		if (option == AlertDialog.BUTTON_POSITIVE) {
			PosManager.getInstance().restoreSettings(sdk.settingsSnapshot);
			PosManager.getInstance().sending = false;
		} 
		PosManager.getInstance().pgb.dismiss();
		PosManager.busy = true;
	}
}
