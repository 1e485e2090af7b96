/*
 * Runs a card-reader recharge screen. It takes the static deposit record, shows the user's name
 * and stored balance, and collects a PIN of up to six digits through a popup keypad with shuffled
 * digit labels. On submit, an empty PIN goes straight to a message builder; otherwise the PIN is
 * packed into an 8-byte block, XOR-ed with deposit's getPan bytes and sent to the reader through
 * PosManager. The reader's reply arrives in onDataReceived, which picks the debit or credit
 * builder by card type, and either builder fills a KSCustomISO8583 message and hands it to
 * SwingCardSignActivity.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taldazo.app.R;
import com.taldazo.app.ui.entity.DepositEntity.Deposit;
import com.taldazo.app.ui.manager.SessionManager;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.manager.SharedPreferencesHelper.Field;
import com.taldazo.app.ui.util.ErrorLogger;
import com.taldazo.app.ui.view.TopbarView;
import com.garvotia.entity.base.KSCustomISO8583;
import com.garvotia.tools.crypto.StringUtils;
import com.syberex.sdk.ApduResponse;
import com.syberex.sdk.HexUtil;
import com.syberex.sdk.PosManager;
import com.syberex.sdk.callback.BluetoothCallback;

import java.util.Random;

public class RechargeActivity extends BaseActivity implements BluetoothCallback {
    /**
     * Being static, it is shared across instances and outlives this one; onCreate dereferences it
     * without a null check and onDestroy clears it, so it must be assigned before every launch.
     */
    public static Deposit deposit;   //充值对象
    private TopbarView topBar;
    TextView usernameText;
    private TextView balanceText;
    private TextView cardNumberText;
    /**
     * Taps on this field go to a listener instead of the soft keyboard, and appendPinDigit writes
     * one asterisk per entered PIN digit into it.
     */
    EditText amountEdit;
    private Editable amountEditable;
    private Button rechargeButton;
    private String cardId;
    /**
     * Copy of deposit's trade money; both message builders stop with a toast when it is empty.
     */
    private String amount;
    String nonce = Long.valueOf(System.nanoTime()).toString();
    /**
     * Last six characters of nonce; both are fixed once, when the instance is constructed.
     */
    private String nonceSuffix = nonce.substring(nonce.length() - 6);
    KSCustomISO8583 isoMessage;
    PopupWindow keyboardPopup;
    /**
     * Digits entered on the popup keypad, capped at six by appendPinDigit and read by
     * submitRecharge; an empty value means the recharge goes out without a PIN block.
     */
    String pinInput = "";
    Button key1Button;
    Button key2Button;
    Button key3Button;
    Button key4Button;
    Button key5Button;
    Button key6Button;
    Button key7Button;
    Button key8Button;
    Button key9Button;
    Button key0Button;
    private Button deleteButton;
    private Button clearButton;

    // PIN block: length byte, packed PIN digits padded with 0xFF, XOR-ed with the card key
    private byte[] buildPinBlock(String pin, byte[] key) {
        // Returns null unless the PIN has at most six characters and the key is exactly 8 bytes.
        // Example for PIN "1234": the block starts as eight 0xFF bytes, byte 0 becomes 0x04, the
        // hex digits pack into 0x12 0x34 at bytes 1 and 2, giving 04 12 34 FF FF FF FF FF before
        // the XOR. The six-character cap keeps the packed digits within bytes 1 to 3.
        byte[] result = null;
        byte[] block = new byte[8];
        if (pin.length() <= 6 && key != null && key.length == 8) {
            for (int i = 0; i < 8; i++) {
                block[i] = (byte) -1;
            }
            block[0] = (byte) pin.length();
            byte[] pinBytes = HexUtil.hexToBytes(pin);
            System.arraycopy(pinBytes, 0, block, 1, pinBytes.length);
            for (int i = 0; i < 8; i++) {
                block[i] = (byte) (block[i] ^ key[i]);
            }
            result = block;
        }
        return result;
    }

    private void initCardReader() {
        // Initialises the reader SDK with this activity and starts it; onStart binds the same
        // singleton to the activity, onStop resets it and onDestroy closes it.
        PosManager.init(this, 0);
        PosManager.getInstance().startReader(0);
    }

    private void loadDepositInfo() {
        // cardId comes from the launching intent and is shown only when non-empty; the amount
        // comes from the static deposit, which must already be set here.
        this.cardId = getIntent().getStringExtra("cardId");
        deposit.getTradeMoney();
        try {
            this.amount = deposit.getTradeMoney();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        this.topBar = (TopbarView) findViewById(R.id.topbar);
        this.usernameText = (TextView) findViewById(R.id.textview_username);
        this.balanceText = (TextView) findViewById(R.id.textview_leftMoney);
        this.amountEdit = (EditText) findViewById(R.id.edittext_money);
        this.rechargeButton = (Button) findViewById(R.id.button_rechange);
        this.cardNumberText = (TextView) findViewById(R.id.textview_username_cardNumber);
    }

    private void setupViews() {
        this.topBar.setCenterText("充值");
        if (!StringUtils.isEmpty(this.cardId)) {
            this.cardNumberText.setText(this.cardId);
        }
        this.topBar.setLeftView(true, true);
        this.rechargeButton.setOnClickListener(new RechargeSubmitClickListener(this));
    }

    private void setupKeyboard() {
        amountEditable = amountEdit.getEditableText();
        View keyboardView = LayoutInflater.from(RechargeActivity.this).inflate(R.layout.random_keyboard, null);
        // The popup spans the full display width and is four times the height dimension tall; the
        // final true makes it focusable so it receives key events while shown.
        keyboardPopup = new PopupWindow(keyboardView, getWindowManager().getDefaultDisplay().getWidth(), ((int) RechargeActivity.this.getResources().getDimension(R.dimen.height)) * 4, true);
        // On older Android versions a PopupWindow only dismisses on outside touches or Back when
        // it has a background, hence the empty drawable.
        keyboardPopup.setBackgroundDrawable(new BitmapDrawable());
        key0Button = (Button) keyboardView.findViewById(R.id.keyboard_btn0);
        key1Button = (Button) keyboardView.findViewById(R.id.keyboard_btn1);
        key2Button = (Button) keyboardView.findViewById(R.id.keyboard_btn2);
        key3Button = (Button) keyboardView.findViewById(R.id.keyboard_btn3);
        key4Button = (Button) keyboardView.findViewById(R.id.keyboard_btn4);
        key5Button = (Button) keyboardView.findViewById(R.id.keyboard_btn5);
        key6Button = (Button) keyboardView.findViewById(R.id.keyboard_btn6);
        key7Button = (Button) keyboardView.findViewById(R.id.keyboard_btn7);
        key8Button = (Button) keyboardView.findViewById(R.id.keyboard_btn8);
        key9Button = (Button) keyboardView.findViewById(R.id.keyboard_btn9);
        deleteButton = (Button) keyboardView.findViewById(R.id.keyboard_btn_delete);
        clearButton = (Button) keyboardView.findViewById(R.id.keyboard_btn_clear);

        key0Button.setOnClickListener(new RechargeKey0ClickListener(this));
        key1Button.setOnClickListener(new RechargeKey1ClickListener(this));
        key2Button.setOnClickListener(new RechargeKey2ClickListener(this));
        key3Button.setOnClickListener(new RechargeKey3ClickListener(this));
        key4Button.setOnClickListener(new RechargeKey4ClickListener(this));
        key5Button.setOnClickListener(new RechargeKey5ClickListener(this));
        key6Button.setOnClickListener(new RechargeKey6ClickListener(this));
        key7Button.setOnClickListener(new RechargeKey7ClickListener(this));
        key8Button.setOnClickListener(new RechargeKey8ClickListener(this));
        key9Button.setOnClickListener(new RechargeKey9ClickListener(this));
        deleteButton.setOnClickListener(new RechargeBackspaceClickListener(this));
        clearButton.setOnClickListener(new RechargeClearClickListener(this));
        // TYPE_NULL keeps the system soft keyboard from opening, so digits can only arrive through
        // the popup keypad buttons.
        amountEdit.setInputType(InputType.TYPE_NULL);
        amountEdit.setOnClickListener(new RechargeKeyboardToggleClickListener(this));
    }

    final void layoutKeyboardDigits() {
        // Puts a fresh permutation of 0-9 on the ten keypad buttons, so each digit's on-screen
        // position changes every time this runs.
        int[] digits = shuffleDigits();
        key0Button.setText(String.valueOf(digits[0]));
        key1Button.setText(String.valueOf(digits[1]));
        key2Button.setText(String.valueOf(digits[2]));
        key3Button.setText(String.valueOf(digits[3]));
        key4Button.setText(String.valueOf(digits[4]));
        key5Button.setText(String.valueOf(digits[5]));
        key6Button.setText(String.valueOf(digits[6]));
        key7Button.setText(String.valueOf(digits[7]));
        key8Button.setText(String.valueOf(digits[8]));
        key9Button.setText(String.valueOf(digits[9]));
    }

    private int[] shuffleDigits() {
        // Builds a permutation of 0-9 by redrawing in a zero-filled array. A number already
        // present is drawn again, which is why 0 needs the zeroNotUsed flag: the first 0 drawn
        // ends the search and leaves its slot at 0, and every later 0 matches and is redrawn.
        // Example: draws 3, 0, 3, 7 put 3 in slot 0, leave slot 1 at 0, reject the second 3 and
        // put 7 in slot 2. If 0 has not come up by slot 9, it is the only value that can end the
        // search there.
        Random random = new Random();
        int[] digits = new int[10];
        boolean zeroNotUsed = true;
        int index = 0;
        while (index < 10) {
            boolean search = true;
            boolean ok = false;
            while (search) {
                int num = random.nextInt(10);
                // the first drawn zero leaves the slot at its initial 0
                if (num == 0 && zeroNotUsed) {
                    zeroNotUsed = false;
                    search = false;
                }
                // Scans the whole array, unfilled slots included; a match breaks with ok false,
                // and unless the first-zero case just cleared search the inner loop draws again.
                for (int i : digits) {
                    if (num == i) {
                        ok = false;
                        break;
                    }
                    ok = true;
                }
                if (ok) {
                    digits[index] = num;
                    break;
                }
            }
            index++;
        }
        return digits;
    }

    @Override
    public void onDataReceived(int status, byte[] data) {
        // Clears the indicator shown by submitRecharge before any branch, so it is hidden even
        // when the reply is dropped.
        hideLoading();
        if (status != 0) {
            ErrorLogger.log(TAG, "刷卡器返回数据解码失败\n");
            return;
        }
        // Replies whose buffered command is 84 are ignored; all others are parsed.
        if (PosManager.getInstance().receiveBuffer.getCommand() != 84) {
            ErrorLogger.logObject(TAG, "RECV:" + data.length + " bytes");
            ApduResponse response = PosManager.getInstance().parsePosData(data);
            if (response != null) {
                switch (response.command) {
                    // For a command-52 reply its data, hex-encoded, becomes the pinblock argument
                    // of the builder for the card type, "01" debit or "02" credit; other card
                    // types and other commands are dropped.
                    case 52:
                        if ("01".equals(deposit.getCardType())) {
                            this.startDebitRecharge(HexUtil.bytesToHex(response.data));
                            return;
                        } else if ("02".equals(deposit.getCardType())) {
                            this.startCreditRecharge(HexUtil.bytesToHex(response.data));
                            return;
                        } else{
                            return;
                        }
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void onPlugStateChanged(boolean plugged) {
        // Plugging in queries the reader's work mode; on removal only a toast is shown and no
        // reader state changes here.
        if (plugged) {
            PosManager.getInstance().getWorkMode();
        } else {
            showToast("请不要拔出刷卡器");
        }
    }

    public void startDebitRecharge(String pinblock) {
        if (TextUtils.isEmpty(this.amount)) {
            Toast.makeText(this, "金额不能为空", Toast.LENGTH_LONG).show();
        } else if ("MERCHANT_NO_PLACEHOLDER".equals("")) {
            Toast.makeText(this, "商户号不能为空", Toast.LENGTH_LONG).show();
        } else if ("TERMINAL_NO_PLACEHOLDER".equals("")) {
            Toast.makeText(this, "终端号不能为空", Toast.LENGTH_LONG).show();
        } else {
            // Each call replaces isoMessage with a fresh message filled from the static deposit.
            this.isoMessage = new KSCustomISO8583();
            this.isoMessage.setB03("000000");
            this.isoMessage.setB601("22");
            this.isoMessage.setB602(deposit.getBatchNo());
            this.isoMessage.setB04(deposit.getTradeMoney());
            this.isoMessage.setB11(deposit.getSeqNo());
            this.isoMessage.setB45("116.000000;39.000000");
            this.isoMessage.setB42(deposit.getDealerID());
            this.isoMessage.setB41(deposit.getDeviceID());
            this.isoMessage.setBf01("0200");
            // A two-character T5f34 is left-padded with "00", so "01" becomes "0001"; a
            // four-character value is used as is, and any other length leaves B23 unset.
            if (deposit.getT5f34().length() == 2) {
                this.isoMessage.setB23("00" + deposit.getT5f34());
            } else if (deposit.getT5f34().length() == 4) {
                this.isoMessage.setB23(deposit.getT5f34());
            }
            // B22 records whether a PIN block is included, "0510" with one and "0520" without; B52
            // further down is set under the same test.
            if (TextUtils.isEmpty(pinblock)) {
                this.isoMessage.setB22("0520");
            } else {
                this.isoMessage.setB22("0510");
            }
            // B14 takes at most four characters: a longer value such as "123456" is cut to "1234".
            if (deposit.getCardValidDate().length() == 4) {
                this.isoMessage.setB14(deposit.getCardValidDate());
            } else {
                this.isoMessage.setB14(deposit.getCardValidDate().substring(0, 4));
            }
            this.isoMessage.setB35(deposit.getCd2());
            this.isoMessage.setB02(deposit.getCardMingWen());
            this.isoMessage.setB55(deposit.getField55());
            if (!TextUtils.isEmpty(pinblock)) {
                this.isoMessage.setB52(pinblock);
            }
            // The built message travels to SwingCardSignActivity under the key "ksCustomISO8583"
            // with request code 1; onActivityResult only passes the result on to the superclass.
            Intent intent = new Intent(this, SwingCardSignActivity.class);
            intent.putExtra("ksCustomISO8583", this.isoMessage);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Same flow as startDebitRecharge, with its own B22 values ("0210" with a PIN block, "0220"
     * without) and B36 filled from getCd3 when that is non-empty, while B23, B14 and B55 are not
     * set.
     */
    public void startCreditRecharge(String pinblock) {
        if (TextUtils.isEmpty(this.amount)) {
            Toast.makeText(this, "金额不能为空", Toast.LENGTH_LONG).show();
        } else if ("MERCHANT_NO_PLACEHOLDER".equals("")) {
            Toast.makeText(this, "商户号不能为空", Toast.LENGTH_LONG).show();
        } else if ("TERMINAL_NO_PLACEHOLDER".equals("")) {
            Toast.makeText(this, "终端号不能为空", Toast.LENGTH_LONG).show();
        } else {
            this.isoMessage = new KSCustomISO8583();
            this.isoMessage.setB03("000000");
            this.isoMessage.setB601("22");
            this.isoMessage.setBf01("0200");
            if (TextUtils.isEmpty(pinblock)) {
                this.isoMessage.setB22("0220");
            } else {
                this.isoMessage.setB22("0210");
            }
            this.isoMessage.setB602(deposit.getBatchNo());
            this.isoMessage.setB11(deposit.getSeqNo());
            this.isoMessage.setB04(deposit.getTradeMoney());
            this.isoMessage.setB45("116.000000;39.000000");
            this.isoMessage.setB42(deposit.getDealerID());
            this.isoMessage.setB41(deposit.getDeviceID());
            this.isoMessage.setB35(deposit.getCd2());
            if (!TextUtils.isEmpty(deposit.getCd3())) {
                this.isoMessage.setB36(deposit.getCd3());
            }
            if (!TextUtils.isEmpty(deposit.getCd3())) {
                this.isoMessage.setB36(deposit.getCd3());
            }
            this.isoMessage.setB02(deposit.getCardMingWen());
            if (!TextUtils.isEmpty(pinblock)) {
                this.isoMessage.setB52(pinblock);
            }
            Intent intent = new Intent(this, SwingCardSignActivity.class);
            intent.putExtra("ksCustomISO8583", this.isoMessage);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        loadDepositInfo();
        findViews();
        setupViews();
        setupKeyboard();
        initCardReader();
    }

    @Override
    protected void onDestroy() {
        // Closes the reader and clears the static deposit; a later launch needs deposit assigned
        // again before onCreate dereferences it.
        PosManager.getInstance().close();
        RechargeActivity.deposit = null;
        System.out.println("on destroy");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from SwingCardSignActivity shows the stored values as
        // they are at that moment.
        refreshBalance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds the reader singleton to this activity each time it starts; onStop resets it.
        PosManager.getInstance().bindContext(this);
        System.out.println("on start");
    }

    @Override
    protected void onStop() {
        super.onStop();
        PosManager.getInstance().reset();
        System.out.println("on stop");
    }

    protected void refreshBalance() {
        // Logged-in users see the stored user name and account amount with a 元 suffix; otherwise
        // fixed demo text and 0元 are shown.
        if (SessionManager.isLoggedIn(RechargeActivity.this)) {
            this.usernameText.setText(SharedPreferencesHelper.getString(RechargeActivity.this, Field.USER_NAME, ""));
            this.balanceText.setText(SharedPreferencesHelper.getString(RechargeActivity.this, Field.ACCOUNT_AMOUNT, "") + "元");
            return;
        }
        this.usernameText.setText("示例钱包");
        this.balanceText.setText("0元");
    }

    protected void appendPinDigit(String digit) {
        String display;
        // Empty digits and digits beyond the sixth are ignored, but the masked text is redrawn
        // either way. Example: pinInput "12" plus "5" becomes "125" and the field shows "***".
        if (!(TextUtils.isEmpty(digit) || pinInput.length() >= 6)) {
            pinInput = pinInput + digit;
        }
        display = "";
        for (int i = 0; i < pinInput.length(); i++) {
            display = display + "*";
        }
        amountEdit.setText(display);
    }

    protected void submitRecharge() {
        String pin = pinInput;
        // Without a PIN the message is built at once with a null pinblock, skipping the reader; a
        // card type other than "01" or "02" does nothing.
        if (TextUtils.isEmpty(pin)) {
            if ("01".equals(deposit.getCardType())) {
                startDebitRecharge(null);
                return;
            } else if ("02".equals(deposit.getCardType())) {
                startCreditRecharge(null);
                return;
            } else {
                return;
            }
        } else if (PosManager.getInstance().readerPlugged) {
            showLoading();
            PosManager.getInstance().sendCardCommand(0, 1, null, buildPinBlock(pin, deposit.getPan()));
            return;
        } else {
            showToast("刷卡器已拔出");
            return;
        }
    }
}
