package com.taldazo.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.DepositEntity;
import com.taldazo.app.ui.entity.DepositEntity.Deposit;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.view.TopbarView;

/**
 * Card-reader check before a recharge: asks the server for the deposit of the "amount" extra while
 * a 60 s countdown runs. Once the deposit is there the user goes on to RechargeActivity with it;
 * when the countdown ends first, a dialog offers another try.
 */
public class SwingCardCheckActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Seconds left in the current check; every startCardCheck sets it back to 60.
	 */
	int countdownSeconds = 60;
	/**
	 * While true a getDeposit call is waiting, and startCardCheck returns at once.
	 */
	boolean requesting;
	boolean checking;
	boolean verified;
	Deposit depositData;
	TextView statusText;
	Button actionButton;
	SwingCardCountdownHandler countdownHandler;
	private String amount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swing_card_check);
		amount = getIntent().getStringExtra("amount");
		TopbarView topbar = (TopbarView) findViewById(R.id.topbar);
		topbar.setCenterText("识别刷卡器");
		topbar.setLeftView(true, true);
		statusText = (TextView) findViewById(R.id.textview_status);
		actionButton = (Button) findViewById(R.id.button_action);
		actionButton.setOnClickListener(this);
		findViewById(R.id.button_retry).setOnClickListener(new SwingCardRetryClickListener(this));
		countdownHandler = new SwingCardCountdownHandler(this);
		// Posted, so the first check runs after onCreate returns, through the handler's queue.
		countdownHandler.post(new SwingCardStartCheckRunnable(this));
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks (what 0) so none reach the activity after it is destroyed.
		countdownHandler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Starts a check unless one is waiting for the server; the countdown starts again from 60 s.
	 */
	void startCardCheck(boolean showProgress) {
		if (requesting) {
			return;
		}
		checking = true;
		verified = false;
		requesting = true;
		statusText.setText("正在识别刷卡器...");
		countdownSeconds = 60;
		// Any pending tick is removed first, so a restart never leaves two what-0 ticks queued.
		countdownHandler.removeMessages(0);
		countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(0), 1000);
		if (showProgress) {
			showProgress();
		}
		ApiService.getDeposit(this, SharedPreferencesHelper.getString(this, SharedPreferencesHelper.Field.PHONE_NUMBER, ""),
				amount, DepositEntity.class, new SwingCardDepositCallback(this));
	}

	/**
	 * Verified: asks to go on to the recharge; not verified: offers another try.
	 */
	void onCountdownFinished() {
		checking = false;
		if (verified) {
			showDialog("刷卡器已识别，是否继续充值" + amount + "元?", true);
		} else {
			statusText.setText("未识别到刷卡器");
			showDialog("未识别到刷卡器，是否重试?", false);
		}
	}

	private void showDialog(String message, boolean confirm) {
		Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		dialog.setContentView(R.layout.dialog_swing_card);
		((TextView) dialog.findViewById(R.id.textview_dialog_message)).setText(message);
		// OK confirms when confirm is true and retries when false; cancel only closes the dialog.
		dialog.findViewById(R.id.button_dialog_ok).setOnClickListener(confirm
				? new SwingCardConfirmDialogClickListener(this, dialog)
				: new SwingCardRetryDialogClickListener(this, dialog));
		dialog.findViewById(R.id.button_dialog_cancel).setOnClickListener(new SwingCardDismissClickListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (!verified) {
			showToast("请先识别刷卡器");
			return;
		}
		// The deposit is handed over through a static field; only cardId goes in the Intent.
		RechargeActivity.deposit = depositData;
		Intent intent = new Intent(this, RechargeActivity.class);
		intent.putExtra("cardId", depositData.getCardMingWen());
		startActivity(intent);
		finish();
	}
}
