/*
 * Carries one card payment from the host reply to the signature. onCreate sends the transaction
 * with submit disabled. handleTradeResult keeps the returned message and opens signing. onClick
 * saves the drawing as a PNG and uploads it with the batch and sequence numbers, and onSignSuccess
 * then queries the deposit result. signBusy and the enabled state of the submit button together
 * stop submit from running before the trade reply, or running twice.
 */
package com.taldazo.app.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvotia.entity.base.BaseEntity;
import com.garvotia.entity.base.BaseRequest;
import com.garvotia.entity.base.KSCustomISO8583;
import com.garvotia.net.RequestTask;
import com.garvotia.net.SignUploadTask;
import com.garvotia.tools.json.JsonUtil;
import com.garvotia.tools.task.TaskExecutor;
import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.DepositResultEntity;
import com.taldazo.app.ui.manager.SessionManager;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.view.PaintView;
import com.taldazo.app.ui.view.TopbarView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the card transaction (the "ksCustomISO8583" extra) to the payment host, takes the
 * cardholder's signature, uploads it, and then asks the app's server for the deposit result.
 */
public class SwingCardSignActivity extends BaseActivity implements View.OnClickListener {
	private KSCustomISO8583 isoMessage;
	private PaintView paintView;
	private TextView statusText;
	private Button submitButton;
	/**
	 * Starts true, so submit taps do nothing until handleTradeResult clears it.
	 */
	private boolean signBusy = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swing_card_sign);
		isoMessage = (KSCustomISO8583) getIntent().getSerializableExtra("ksCustomISO8583");
		TopbarView topbar = (TopbarView) findViewById(R.id.topbar);
		topbar.setCenterText("签名确认");
		statusText = (TextView) findViewById(R.id.textview_sign_status);
		submitButton = (Button) findViewById(R.id.button_sign_submit);
		submitButton.setOnClickListener(this);
		findViewById(R.id.button_sign_clear).setOnClickListener(this);
		final FrameLayout signLayout = (FrameLayout) findViewById(R.id.layout_sign);
		// Posted so the layout is measured first; before layout its width and height are 0.
		signLayout.post(new Runnable() {
			@Override
			public void run() {
				paintView = new PaintView(SwingCardSignActivity.this, signLayout.getWidth(), signLayout.getHeight());
				signLayout.addView(paintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
		statusText.setText("交易处理中...");
		setSigning(false);
		showProgress();
		// The request body is JSON: the message wrapped together with the user's auth token.
		String request = JsonUtil.toJson(new BaseRequest<KSCustomISO8583>(isoMessage, SessionManager.getAuthToken(this)));
		TaskExecutor.submit(new RequestTask(getString(R.string.pay_base_url) + "trade", new SwingCardTradeHandler(this), request));
	}

	void handleTradeResult(BaseEntity<KSCustomISO8583> result) {
		// With a null result or detail, the message that was sent is kept, and signing opens all
		// the same.
		if (result != null && result.detail != null) {
			isoMessage = result.detail;
		}
		statusText.setText("交易成功，请持卡人签名");
		setSignBusy(false);
		setSigning(true);
	}

	void setSigning(boolean signing) {
		submitButton.setEnabled(signing);
	}

	void setSignBusy(boolean busy) {
		signBusy = busy;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_sign_clear) {
			paintView.clear();
		} else if (!signBusy) {
			// paintView is null until the posted runnable has run; an empty pad shows a prompt to
			// sign.
			if (paintView == null || !paintView.drawn) {
				showToast("请签名");
				return;
			}
			try {
				// Named by getB11, so a later signature with the same value overwrites the cached
				// file.
				File file = new File(getCacheDir(), "sign_" + isoMessage.getB11() + ".png");
				FileOutputStream out = new FileOutputStream(file);
				paintView.getCacheBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("file", file);
				// batchNo comes from getB602 and seqNo from getB11; onSignSuccess later queries
				// the result with the same getB602 value.
				params.put("batchNo", isoMessage.getB602());
				params.put("seqNo", isoMessage.getB11());
				// Submit is disabled before the upload starts, so a second tap cannot send it
				// again.
				setSigning(false);
				showProgress();
				TaskExecutor.submit(new SignUploadTask(getString(R.string.pay_base_url) + "sign",
						SessionManager.getAuthToken(this), new SwingCardSignHandler(this), params));
			} catch (Exception e) {
				// Reached when writing the file or submitting the task throws; the upload itself
				// runs on the executor.
				showToast("保存签名失败");
			}
		}
	}

	/**
	 * The signature is stored; the app's server tells the recharge result.
	 */
	void onSignSuccess() {
		showProgress();
		// The result is looked up by the stored phone number and getB602.
		ApiService.getDepositResult(this, SharedPreferencesHelper.getString(this, SharedPreferencesHelper.Field.PHONE_NUMBER, ""),
				isoMessage.getB602(), DepositResultEntity.class, new SwingCardSignCallback(this));
	}
}
