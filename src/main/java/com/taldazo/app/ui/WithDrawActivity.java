/*
 * Withdraws money to a bank card. Name, balance and phone come from preferences and fill the
 * header; onCreate also asks for the user's cards, which the select-card row shows in a dialog
 * that sets selectedCard. The code button requests an SMS code for the stored phone, and
 * countdownHandler drives the button's countdown text. The withdraw button goes ahead only when
 * codeSent is true, and submitWithdraw then checks card, amount, password and code before calling
 * ApiService.withdraw.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.adapter.WithdrawCardAdapter;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.BankCard;
import com.taldazo.app.ui.entity.BankCardListEntity;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.MobileCodeEntity;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.manager.SharedPreferencesHelper.Field;
import com.taldazo.app.ui.view.TopbarView;

import java.util.List;

/**
* Description: 提现Activity
*/
public class WithDrawActivity extends BaseActivity implements View.OnClickListener {
    private String userName;
    private String realName;
    private String accountBalance;
    private String phoneNumber;
    /**
     * Null or empty until cards arrive; loadBankCards and the card row treat both alike.
     */
    List<BankCard> bankCards;
    /**
     * Must be true before onClick lets a withdraw through.
     */
    boolean codeSent = false;
    /**
     * Set only by tapping a card in the dialog; while null, submitWithdraw refuses.
     */
    BankCard selectedCard;
    int countdownSeconds = 60;

    /**
     * Counts the code button down once a second. At 60 the first message shows "59秒". At 1 it
     * stops, enables the button again and resets the count for the next code.
     */
    final Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
            case 0:
                if (countdownSeconds > 1) {
                    countdownSeconds--;
                    getAuthCodeButton.setText(countdownSeconds + "秒");
                    // Each tick reposts itself, so one message 0 starts a chain that ends when the
                    // count reaches 1.
                    this.sendEmptyMessageDelayed(0, 1000);
                } else {
                    getAuthCodeButton.setClickable(true);
                    getAuthCodeButton.setEnabled(true);
                    getAuthCodeButton.setText("获取验证码");
                    countdownSeconds = 60;
                }
                break;
            case 1:
            default:
                break;
            }
        };
    };

    /**
     * Requests cards only when none are held, so calls after a successful load do nothing.
     */
    private void loadBankCards() {
        if(bankCards == null || bankCards.size() <= 0){
            showLoading();
            ApiService.getMyCards(this, BankCardListEntity.class, new WithDrawBankCardCallback(this));
        }
    }

    /**
     * onResume calls this again so requestAuthCode uses the currently stored phone; the header
     * texts are set only in setupViews during onCreate.
     */
    private void loadUserInfo() {
        userName = SharedPreferencesHelper.getString(this, Field.USER_NAME, "");
        realName = SharedPreferencesHelper.getString(this, Field.REAL_NAME, "");
        accountBalance = SharedPreferencesHelper.getString(this, Field.ACCOUNT_AMOUNT, "0");
        phoneNumber = SharedPreferencesHelper.getString(this, Field.PHONE_NUMBER, "");
    }

    private TopbarView topbar;
    private TextView usernameText;
    private TextView leftMoneyText;
    private EditText amountEdit;
    private TextView cardNameText;
    TextView cardNumberText;
    private Button withdrawButton;
    private View selectCardLayout;
    private EditText passwordEdit;
    private EditText authCodeEdit;
    Button getAuthCodeButton;

    private void bindViews() {
        topbar = (TopbarView) findViewById(R.id.topbar);
        amountEdit = (EditText) findViewById(R.id.edittext_withdraw_amount);
        cardNameText = (TextView) findViewById(R.id.textview_card_name);
        cardNumberText = (TextView) findViewById(R.id.textview_card_number);
        withdrawButton = (Button) findViewById(R.id.button_withdraw_sure);
        usernameText = (TextView) findViewById(R.id.textview_username);
        leftMoneyText = (TextView) findViewById(R.id.textview_left_money);
        selectCardLayout = findViewById(R.id.layout_select_card);
        passwordEdit = (EditText) findViewById(R.id.edittext_register_username);
        authCodeEdit = (EditText) findViewById(R.id.edittext_register_authcode);
        getAuthCodeButton = (Button) findViewById(R.id.button_register_get_authcode);
    }

    private void setupViews() {
        topbar.setCenterText("提现");
        topbar.setLeftView(true, true);
        withdrawButton.setOnClickListener(this);
        selectCardLayout.setOnClickListener(this);
        getAuthCodeButton.setOnClickListener(this);
        // The holder name is filled in and then hidden below.
        cardNameText.setText("持卡人：" + realName);
        usernameText.setText("尊敬的" + userName + "同学，您的账户余额：");
        leftMoneyText.setText(accountBalance + "元");
        cardNameText.setVisibility(View.GONE);
    }

    private void initPlaceholder() {
    }

    private void requestAuthCode() {
        // Without a stored phone no request is made.
        if (TextUtils.isEmpty(phoneNumber)) {
            showToast("获取验证码错误");
            return;
        }
        showLoading();
        ApiService.sendPhoneCode(this, phoneNumber, "2",
                MobileCodeEntity.class,
                new WithDrawSmsCodeCallback(this));
    }

    /**
     * Builds a new dialog each time from the current bankCards; onClick opens it only when the
     * list is non-empty.
     */
    private void showBankCardDialog() {
        final Dialog bankCardDialog = new Dialog(this, R.style.Theme_dialog);// 创建自定义样式dialog

        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.select_list_dialog, null);
        bankCardDialog.setContentView(dialogView);
        bankCardDialog.setCanceledOnTouchOutside(true);

        ListView listView = (ListView) dialogView.findViewById(R.id.listview_flow_list);
        TextView title = (TextView)dialogView.findViewById(R.id.title);
        title.setText("请选择银行卡");
        WithdrawCardAdapter adapter = new WithdrawCardAdapter(this, bankCards);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position indexes bankCards, the same list the adapter shows.
                selectedCard = bankCards.get(position);
                cardNumberText.setText(selectedCard.getBankname() + "("
                        + selectedCard.getCardno() + ")");
                bankCardDialog.dismiss();
            }
        });
        final Button closeBtn = (Button) dialogView
                .findViewById(R.id.close);
        closeBtn.setClickable(true);
        // The close button and an outside tap both dismiss without changing selectedCard.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankCardDialog.dismiss();
            }
        });
        bankCardDialog.show();
    }

    /*** 提现 */
    private void submitWithdraw() {
        // Checks run card, amount, password, code, then amount value; each failure shows a message
        // and sends nothing.
        if (selectedCard == null) {
            showToast("请选择提现银行卡");
            return;
        }
        String amount = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amount)) {
            showToast("请输入提现金额");
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            showToast("请输入提现密码");
            return;
        }

        String authCode = authCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            showToast("请输入短信验证码");
            return;
        }
        try {
            // Non-numeric input throws here and is told to the user. The server receives the
            // trimmed text as typed, not the parsed float.
            float withdrawAmount = Float.parseFloat(amount);
            // Example: "0" and "-5" are refused, "0.01" goes on.
            if(withdrawAmount <= 0){
                showToast("提现金额应大于0");
                return;
            }

            showLoading();
            // Sends the card's bank name and bank field, the code, the password and the amount
            // text.
            ApiService.withdraw(this, selectedCard.getBankname(),
                    selectedCard.getBank(),authCode, password, amount,
                    BaseEntity.class, new WithDrawSubmitCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            showToast("请输入正确的提现金额");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_withdraw_sure:
            // Without codeSent the withdraw is refused even if a code was typed.
            if(!codeSent) {
                showToast("请先获取提现验证码");
            }else{
                submitWithdraw();
            }
            break;
            
        case R.id.button_register_get_authcode:
            requestAuthCode();
            break;
        case R.id.layout_select_card:
            // The dialog opens only when cards have loaded; otherwise they are asked for again.
            if(bankCards != null && !bankCards.isEmpty()){
                showBankCardDialog();
            } else {
                loadBankCards();
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // loadUserInfo runs before setupViews, which writes the name and balance into the header.
        loadUserInfo();
        bindViews();
        setupViews();
        initPlaceholder();
        loadBankCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo();
    }
}
