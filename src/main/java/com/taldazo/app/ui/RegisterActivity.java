/*
 * Runs a sign-up form: the entered phone number can be sent a verification code, and the register
 * button validates phone, password, code, user name and the agreement checkbox in a fixed order
 * before calling ApiService.register. Server replies go to separate callback classes built with
 * this activity, and loginAfterRegister logs in with the same credentials through
 * ApiService.login. A referral field is shown or hidden by tapping its label, and the agreement
 * text gets a clickable, coloured tail.
 */
package com.taldazo.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.LoginResponse;
import com.taldazo.app.ui.entity.MobileCodeEntity;
import com.taldazo.app.ui.entity.RegisterEntity;
import com.taldazo.app.ui.util.DateUtils;
import com.taldazo.app.ui.view.TopbarView;
import com.garvotia.tools.crypto.StringUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TopbarView topBar;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    Button getAuthCodeButton;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private TextView referralToggleText;
    EditText referralEdit;
    private ImageView arrowImage;
    CharSequence lastText;
    int selEditStart;
    int selEditEnd;
    /**
     * Sent as the referrer argument of ApiService.register; it starts empty.
     */
    private String referrerCode = "";
    private final int phoneDigits = 11;
    String channelCode = "";
    int countdownSeconds = 60;
    final Handler countdownHandler = new RegisterCountdownHandler(this);

    void checkReferrer(String phone, String type) {
        // Uses the same ApiService.sendPhoneCode call as the code request, but with the caller's
        // phone and type instead of the form field and "0", and hands the reply to
        // RegisterReferrerCheckCallback.
        ApiService.sendPhoneCode(this, phone, type, MobileCodeEntity.class, new RegisterReferrerCheckCallback(this));
    }

    final void loginAfterRegister(String username, String password) {
        // The callback is given the user name and password as well, so it has them alongside the
        // login reply.
        ApiService.login(this, username, password, LoginResponse.class, new RegisterLoginCallback(this, username, password));
    }

    private void findViews() {
        this.topBar = (TopbarView) findViewById(R.id.topbar);
        this.usernameEdit = (EditText) findViewById(R.id.edittext_register_username);
        this.passwordEdit = (EditText) findViewById(R.id.edittext_register_password);
        this.phoneEdit = (EditText) findViewById(R.id.edittext_register_phone);
        this.authCodeEdit = (EditText) findViewById(R.id.edittext_register_authcode);
        this.getAuthCodeButton = (Button) findViewById(R.id.button_register_get_authcode);
        this.registerButton = (Button) findViewById(R.id.button_register);
        this.agreeCheckBox = (CheckBox) findViewById(R.id.checkbox_register_agree);
        this.agreementText = (TextView) findViewById(R.id.textview_register_agree);
        this.referralToggleText = (TextView) findViewById(R.id.tuijian_tv);
        this.referralEdit = (EditText) findViewById(R.id.tuijian_et);
        this.arrowImage = (ImageView) findViewById(R.id.sanjiao_iv);
    }

    private void setupViews() {
        this.topBar.setCenterText("用户注册");
        this.topBar.setLeftView(true, true);
        this.getAuthCodeButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
        this.agreementText.setText(buildAgreementText());
        // LinkMovementMethod is what lets the clickable span in the agreement text receive taps.
        this.agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        this.agreeCheckBox.setChecked(true);
        this.referralToggleText.setOnClickListener(this);
        this.referralEdit.addTextChangedListener(new RegisterReferrerTextWatcher(this));
    }

    private void validatePhoneAndRequestCode() {
        // The trimmed number must pass DateUtils.isValidPhone; only then is the loading indicator
        // shown and a code requested with type "0".
        String phone = this.phoneEdit.getText().toString().trim();
        if (!DateUtils.isValidPhone(phone)) {
            showToast("请输入合格电话号码");
        } else {
            showLoading();
            ApiService.sendPhoneCode(this, phone, "0", MobileCodeEntity.class, new RegisterSendCodeCallback(this));
        }
    }

    private void submitRegistration() {
        // Checks run in order and stop at the first failure with a single toast: phone, empty
        // password, length 6 to 16 inclusive, DateUtils.isValidPassword, empty code, '@' in the
        // user name, empty user name, DateUtils.isValidUsername, then the agreement box. Example:
        // the five-character password "abc12" stops at the length check with bbs_pw_input1.
        String username = this.usernameEdit.getText().toString().trim();
        String phone = this.phoneEdit.getText().toString().trim();
        if (!DateUtils.isValidPhone(phone)) {
            showToast("电话号码不合格");
            return;
        }
        String password = this.passwordEdit.getText().toString().trim();
        if (StringUtils.isEmpty(password)) {
            this.passwordEdit.requestFocus();
            showToast("请输入密码！");
        } else if (password.length() < 6 || password.length() > 16) {
            showToastById(R.string.bbs_pw_input1);
        } else if (!DateUtils.isValidPassword(password)) {
            showToast("密码不合格");
        } else {
            String authcode = this.authCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(authcode)) {
                showToast("请输入验证码");
            } else {
                if (username.contains("@")) {
                    showToast("用户名格式有误，用户名不能含有@");
                } else if (StringUtils.isEmpty(username)) {
                    showToast("请输用户名");
                } else if (DateUtils.isValidUsername(username)) {
                    if (!this.agreeCheckBox.isChecked()) {
                        showToast("请同意注册协议");
                    } else {
                        showLoading();
                        // All fields go out trimmed, with referrerCode and channelCode as they
                        // stand; RegisterCallback also receives the user name and password.
                        ApiService.register(this, phone, password, username, authcode, this.referrerCode, this.channelCode, RegisterEntity.class,
                                new RegisterCallback(this, username, password));
                    }
                } else {
                    this.usernameEdit.requestFocus();
                    showToastById(R.string.bbs_code_input_err);
                }
            }
        }
    }

    private SpannableString buildAgreementText() {
        // Spans run from index 7 to the end, so the layout's agreement text must be at least seven
        // characters long or setSpan throws; the first seven characters stay plain.
        SpannableString textSpan = new SpannableString(this.agreementText.getText().toString());
        int spanEnd = textSpan.length();
        textSpan.setSpan(new RegisterAgreementSpan(this), 7, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_FD9928)), 7, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSpan.setSpan(new BackgroundColorSpan(Color.WHITE), 7, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight removes the default coloured flash when the clickable span is
        // pressed.
        this.agreementText.setHighlightColor(Color.TRANSPARENT);
        return textSpan;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_register_get_authcode:
                validatePhoneAndRequestCode();
                return;
            case R.id.button_register:
                submitRegistration();
                return;
            case R.id.tuijian_tv:
                // Tapping the label toggles the referral field; showing it also shows arrowImage,
                // while hiding it leaves arrowImage as it is.
                if (this.referralEdit.getVisibility() == View.VISIBLE) {
                    this.referralEdit.setVisibility(View.GONE);
                    return;
                } else {
                    this.arrowImage.setVisibility(View.VISIBLE);
                    this.referralEdit.setVisibility(View.VISIBLE);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViews();
        setupViews();
    }
}
