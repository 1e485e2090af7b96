/*
 * Withdrawal confirmation screen. onCreate reads the amount, bank id and card number from the
 * intent, binds the views, and fills the order, card and amount rows, with the value after each
 * label drawn in #333333. It then hooks the confirm button to WithDrawSureClickListener.
 * submitWithdraw checks that a password was entered before showing the loading indicator.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.view.TopbarView;

/**
 * 提现
 */
public class WithDrawSureActivity extends BaseActivity {

	private TopbarView topbar;

	private TextView orderNumberView;

	private TextView cardNumberView;

	private TextView amountView;

	private EditText passwordEdit;

	private Button sureButton;

	/**
	 * Defaults to 0 when the intent has no amountCount extra.
	 */
	private float amount;

	private String bankId;
	private String bankNumber;

	/**
	 * Colours from index 4 to the end; the order label plus its full-width colon is four
	 * characters, so the label keeps the view's colour while the spaces and number turn #333333.
	 */
	private SpannableString styleOrderNumber(String orderNumber) {
		SpannableString spannableString = new SpannableString(orderNumber);
		int startIndex = 4;
		int length = spannableString.length();
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), startIndex, length,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private SpannableString styleCardNumber(String cardNumber) {
		SpannableString spannableString = new SpannableString(cardNumber);
		// Index 5 fits both five-character labels this is used with, the card label and the amount
		// label, each counted with its full-width colon.
		int startIndex = 5;
		int length = spannableString.length();
		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), startIndex, length,
			Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		this.amount = intent.getFloatExtra("amountCount", 0.00F);
		this.bankId = intent.getStringExtra("bankId");
		this.bankNumber = intent.getStringExtra("bankNumber");
	}

	private void bindViews() {
		topbar = (TopbarView) this.findViewById(R.id.topbar);
		orderNumberView = (TextView) this.findViewById(R.id.textview_order_number);
		cardNumberView = (TextView) this.findViewById(R.id.textview_card_number);
		amountView = (TextView) this.findViewById(R.id.textview_amount);
		passwordEdit = (EditText) this.findViewById(R.id.edittext_withdraw_amount);
		sureButton = (Button) this.findViewById(R.id.button_withdraw_sure);
	}

	private void setupViews() {
		topbar.setCenterText("确认提现");
		topbar.setLeftView(true, true);
		orderNumberView.setText(styleOrderNumber("订单号：  " + "3459832759842359110"));
		cardNumberView.setText(styleCardNumber("银行卡号：  "+bankNumber));
		// Float concatenation prints at least one decimal, so an amount of 100 shows as 100.0
		// before the unit.
		amountView.setText(styleCardNumber("取现金额：  " + amount + "元"));
		sureButton.setOnClickListener(new WithDrawSureClickListener(this));
	}

	@Override
	public void finish() {
		super.finish();
		// The call must follow super.finish() for this animation pair to replace the default exit
		// transition.
		this.overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before bindViews so that findViewById finds the views. Extras are read
		// before setupViews, which shows bankNumber and amount.
		setContentView(R.layout.activity_withdraw_sure);
		readIntentExtras();
		bindViews();
		setupViews();
	}

	protected void submitWithdraw() {
		String password = passwordEdit.getText().toString().trim();
		// The password is trimmed first, so input of only spaces counts as empty and shows the
		// prompt.
		if (TextUtils.isEmpty(password)) {
			showMessage("请输入交易密码");
		} else {
			try {
				if (amount <= 10000) {

				} else if (amount <= 20000) {

				} else if (amount <= 30000) {

				} else if (amount <= 40000) {

				}
				// The loading indicator appears only after a non-empty password.
				showLoading();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
