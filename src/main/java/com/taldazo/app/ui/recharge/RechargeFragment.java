/*
 * The recharge tab. It takes an amount, rejects an empty or non-positive one with a toast, and
 * sends a logged-in user to SwingCardCheckActivity with the amount. checkLoginOrRedirect decides
 * the login case. The inflated view is kept across onCreateView calls and reused.
 */
package com.taldazo.app.ui.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taldazo.app.R;
import com.taldazo.app.ui.BaseActivity;
import com.taldazo.app.ui.SwingCardCheckActivity;
import com.taldazo.app.ui.manager.SessionManager;
import com.taldazo.app.ui.view.TopbarView;

/**
 * Tab 3: the amount to recharge. A logged-in user goes on to the card-reader check with it; a
 * logged-out one is sent to login.
 */
public class RechargeFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private EditText amountEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once; later calls reuse it, keeping the typed amount and the click
		// wiring.
		if (rootView == null) {
			// Inflated without a parent, so the fragment manager attaches it.
			rootView = inflater.inflate(R.layout.fragment_page3, null);
			TopbarView topbar = (TopbarView) rootView.findViewById(R.id.topbar);
			topbar.setCenterText("我要充值");
			amountEdit = (EditText) rootView.findViewById(R.id.edittext_money);
			rootView.findViewById(R.id.button_rechange).setOnClickListener(this);
		} else {
			// A view can have only one parent, and adding one that still has a parent throws
			// IllegalStateException, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		String amount = amountEdit.getText().toString().trim();
		// The trimmed text must parse to a number above zero; for example, "0" or "-5" shows the
		// toast, while "100.5" passes.
		if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) <= 0) {
			((BaseActivity) getActivity()).showToast("请输入充值金额");
		} else if (SessionManager.checkLoginOrRedirect(getActivity())) {
			Intent intent = new Intent(getActivity(), SwingCardCheckActivity.class);
			// Passes the trimmed text as typed, not the parsed double, so "100.50" stays "100.50".
			intent.putExtra("amount", amount);
			startActivity(intent);
		}
	}
}
