/*
 * Watches the referrer phone field. onTextChanged remembers the latest text, and afterTextChanged
 * trims input beyond 11 characters or, at exactly 11, validates the number and starts a referrer
 * check.
 */
package com.taldazo.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.taldazo.app.ui.util.DateUtils;

class RegisterReferrerTextWatcher implements TextWatcher {

	final RegisterActivity activity;

	RegisterReferrerTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.lastText = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(final Editable s) {
		// The selection is saved before editing so the cursor can be put back after the text is
		// reset.
		activity.selEditStart = activity.referralEdit.getSelectionStart();
		activity.selEditEnd = activity.referralEdit.getSelectionEnd();

		if (activity.lastText.length() > 11) {
			Toast.makeText(activity.getApplicationContext(), "手机号已经超过了限制！",
					Toast.LENGTH_LONG).show();
			// This deletes the character just before the cursor; for example, typing a 12th digit
			// at the end removes that digit.
			s.delete(activity.selEditStart - 1, activity.selEditEnd);
			int tempSelection = activity.selEditStart;
			activity.referralEdit.setText(s);
			activity.referralEdit.setSelection(tempSelection);
			return;
		} else if (activity.lastText.length() == 11) {
			if (DateUtils.isValidPhone(s.toString())) {
				activity.showProgress();
				activity.checkReferrer(s.toString(), "3");
			} else {
				activity.showToast("请输入合格电话号码");
			}
		}
	}
}
