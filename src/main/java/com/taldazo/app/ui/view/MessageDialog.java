package com.taldazo.app.ui.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A plain message dialog; the message is set with setMessage.
 */
public class MessageDialog extends AlertDialog {

	/**
	 * Adds nothing of its own; without setMessage the dialog shows no text.
	 */
	public MessageDialog(Context context) {
		super(context);
	}
}
