/*
 * Shows the outcome of a recharge from three intent extras: a trade status of "00" displays a
 * success message with the stored user name and the passed balance, and any other status, null
 * included, displays the passed error text instead. Both buttons and the Back key open
 * MainTabActivity and finish this screen; the buttons also pass a tab index.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.manager.SharedPreferencesHelper.Field;
import com.taldazo.app.ui.view.TopbarView;

public class RechargeResultActivity extends BaseActivity implements View.OnClickListener {
    private TopbarView topBar;
    private ImageView resultImage;
    private TextView resultText;
    private TextView userNameText;
    private TextView availableBalanceText;
    private TextView failedText;
    private Button rechargeButton;
    private Button tenderButton;
    private String tradeStatus;
    private String availableBalance;
    private String errorMessage;

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The extra keys are read exactly as spelled here and must match the sender's; a missing
        // extra leaves the field null.
        this.tradeStatus = intent.getStringExtra("TradeSatus");
        this.availableBalance = intent.getStringExtra("Avaibalance");
        this.errorMessage = intent.getStringExtra("errorString");
    }

    private void findViews() {
        this.topBar = (TopbarView) findViewById(R.id.topbar);
        this.resultImage = (ImageView) findViewById(R.id.imageview_result);
        this.resultText = (TextView) findViewById(R.id.textview_result);
        this.userNameText = (TextView) findViewById(R.id.textview_userName);
        this.availableBalanceText = (TextView) findViewById(R.id.textview_avaiblance);
        this.failedText = (TextView) findViewById(R.id.textview_failed);
        this.rechargeButton = (Button) findViewById(R.id.button_rechange);
        this.tenderButton = (Button) findViewById(R.id.button_tender);
    }

    private void setupViews() {
        this.topBar.setCenterText("充值结果");
        this.topBar.setLeftClickListener(new RechargeResultGoHomeClickListener(this));
        // Only the exact string "00" counts as success; both branches use the same icon, and the
        // failure branch hides the name and balance rows and shows errorMessage.
        if ("00".equals(this.tradeStatus)) {
            this.resultImage.setImageResource(R.drawable.account_icon_friend);
            this.resultText.setText("充值成功");
            this.userNameText.setText("账号:" + SharedPreferencesHelper.getString(this, Field.USER_NAME, ""));
            this.availableBalanceText.setText("账户余额:" + this.availableBalance);
            this.failedText.setVisibility(View.GONE);
        } else {
            this.resultImage.setImageResource(R.drawable.account_icon_friend);
            this.resultText.setText("充值失败");
            this.userNameText.setVisibility(View.GONE);
            this.availableBalanceText.setVisibility(View.GONE);
            this.failedText.setVisibility(View.VISIBLE);
            this.failedText.setText(this.errorMessage);
        }
        this.rechargeButton.setOnClickListener(this);
        this.tenderButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Both buttons open MainTabActivity with an "index" extra, 3 for the recharge button and 1
        // for the tender button, then finish so this result screen is not left on the back stack.
        switch (v.getId()) {
            case R.id.button_rechange:
                intent = new Intent(this, MainTabActivity.class);
                intent.putExtra("index", 3);
                startActivity(intent);
                finish();
                return;
            case R.id.button_tender:
                intent = new Intent(this, MainTabActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_result);
        readIntentExtras();
        findViews();
        setupViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted: it opens MainTabActivity without an index extra, finishes this
        // screen and returns true so the default back handling does not run.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
        return true;
    }
}
