/*
 * Dialog button handler that cancels the clicked dialog, whichever button was pressed.
 */
package com.syberex.sdk;

import android.content.DialogInterface;

/**
 * 关闭对话框的处理器
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	final PosManager sdk;
	DismissDialogListener(PosManager ctx) {
		sdk = ctx;
	}
	public void onClick(DialogInterface dlg, int id) {
		dlg.cancel();
	}
}
