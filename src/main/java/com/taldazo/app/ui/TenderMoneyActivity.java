/*
 * Lets the user invest in one project: the project's title, rate, term and category arrive as
 * intent extras, and every onResume asks the server for bid details and the user's interest-rate
 * cards. bindProjectInfo puts the bid details on screen and caches the balance and red-packet
 * amount in preferences. showJiaXiList fills the shared static jiaXiList and shows or hides the
 * card section. Picking a card goes through JiaXiActivity and comes back in onActivityResult as an
 * index into that list. The confirm button checks real-name status, the amount, the balance and
 * the available limit before calling ApiService.invest.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.JiaXia;
import com.taldazo.app.ui.entity.JiaXiaEntityList;
import com.taldazo.app.ui.entity.ProjectMoneyInfo;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.manager.SharedPreferencesHelper.Field;
import com.taldazo.app.ui.view.TopbarView;
import com.garvotia.tools.crypto.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 投资金额Activity
 */
public class TenderMoneyActivity extends BaseActivity implements View.OnClickListener {

    private TopbarView topbar;
    private TextView titleText;
    private TextView interestText;
    private TextView loanPeriodText;
    private TextView progressText;
    private TextView availableText;
    private TextView balanceText;
    EditText amountEdit;
    private Button sureButton;
    private TextView warnText;
    private View redPaperLayout;
    private CheckBox usePackCheckBox;
    private TextView leftRedAmountText;
    private String projectId;
    private String listType;
    private String title;
    private String interestRate;
    private String loanPeriod;
    private String raiseProgress;
    private String availableAmount;
    private String redPaperAmount;
    /**
     * Balance text compared with the amount on submit; onResume loads it from preferences and
     * bindProjectInfo replaces it with the server value.
     */
    private String accountBalance;

    /**
     * Must run after readIntentExtras, because it copies title, rate, term and available amount
     * into their views. The balance line starts from the cached ACCOUNT_AMOUNT, or "0" if none is
     * stored, until bindProjectInfo replaces it.
     */
    private void bindViews() {
        topbar = (TopbarView) findViewById(R.id.topbar);
        titleText = (TextView) findViewById(R.id.textview_title);
        interestText = (TextView) findViewById(R.id.textview_nianlilv);
        loanPeriodText = (TextView) findViewById(R.id.textview_jiekuanqixian);
        progressText = (TextView) findViewById(R.id.textview_choukuanjindu);
        availableText = (TextView) findViewById(R.id.textview_ketoujine);
        balanceText = (TextView) findViewById(R.id.textview_keyongyue);
        amountEdit = (EditText) findViewById(R.id.edittext_withdraw_amount);
        warnText = (TextView) findViewById(R.id.textview_worn);
        sureButton = (Button) findViewById(R.id.button_withdraw_sure);

        redPaperLayout = findViewById(R.id.layout_redpaper);
        usePackCheckBox = (CheckBox) findViewById(R.id.cb_is_use_pack);
        leftRedAmountText = (TextView) findViewById(R.id.textview_left_red_amount);
        titleText.setText(title);
        interestText.setText(interestRate);
        loanPeriodText.setText(loanPeriod);
        availableText.setText(availableAmount);
        balanceText.setText(buildHighlightedText("账户可用余额：" + SharedPreferencesHelper.getString(this, SharedPreferencesHelper.Field.ACCOUNT_AMOUNT, "0") + "元"));
        jiaXiLayout = findViewById(R.id.layout_jiaxijuan);
        aprTv = (TextView) findViewById(R.id.apr_tv);
        useJiaXiCheckBox = (CheckBox) findViewById(R.id.use_jiaxi);
        selectJiaXiBtn = (Button) findViewById(R.id.select_jiaxi);
        // Only the card button gets its listener here; the confirm button gets its listener in
        // setupTopbar.
        selectJiaXiBtn.setOnClickListener(this);
    }

    private View jiaXiLayout;
    private TextView aprTv;
    /**
     * Number of the chosen rate card; onClick blanks it before submitting when the card checkbox
     * is off.
     */
    private String inCardNum;
    CheckBox useJiaXiCheckBox;
    private Button selectJiaXiBtn;
    /**
     * Static, so every instance of this activity shares one list. onActivityResult reads the card
     * at the returned index, showJiaXiList replaces its contents and onDestroy clears it.
     */
    public static List<JiaXia> jiaXiList;
    /**
     * Set to 1 once a card is picked, so a later list reload keeps the rate label and checkbox
     * visible.
     */
    int jiaXiSelected;
    String category;

    /**
     * The fixed list type "01" is what loadJiaXiList sends. The static list is created only when
     * null, so a list left by another instance is reused.
     */
    private void readIntentExtras() {
        listType = "01";
        if (jiaXiList == null) {
            jiaXiList = new ArrayList<JiaXia>();
        }
        Intent arguments = getIntent();
        projectId = arguments.getStringExtra("projectID");
        title = arguments.getStringExtra("title");
        interestRate = arguments.getStringExtra("nianlilv");
        loanPeriod = arguments.getStringExtra("jiekuanqixian");
        raiseProgress = arguments.getStringExtra("choukuanjindu");
        availableAmount = arguments.getStringExtra("ketoujine");
        category = arguments.getStringExtra("xmlb");
    }

    /**
     * Called from onResume and from bindProjectInfo; setting the listener again just replaces it.
     * Also reloads redPaperAmount from preferences.
     */
    private void setupTopbar() {
        topbar.setCenterText("投标金额");
        topbar.setLeftView(true, true);
        sureButton.setOnClickListener(this);
        redPaperAmount = SharedPreferencesHelper.getString(this, SharedPreferencesHelper.Field.RED_PAPER_AMOUNT, "0");
    }

    /**
     * Colours from index 7 up to the last character. The prefix 账户可用余额： is seven characters, so
     * for "账户可用余额：100元" (length 11) the span covers 7 to 10, the "100", and leaves the final 元
     * uncoloured.
     */
    private SpannableString buildHighlightedText(final String text) {
        SpannableString ss = new SpannableString(text);
        int start = 7;
        int end = ss.length() - 1;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                Color.parseColor("#FC481E")); // 红色
        ss.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Stores the project for the limit check in onClick, shows progress, available amount and
     * balance, and caches balance and red-packet amount in preferences.
     */
    protected void bindProjectInfo(final ProjectMoneyInfo project) {
        projectMoneyInfo = project;
        progressText.setText(project.getJd() + "%");
        availableText.setText(project.getKtje() + "元");
        balanceText.setText(buildHighlightedText("账户可用余额：" + project.getZhye()
                + "元"));
        accountBalance = project.getZhye();
        SharedPreferencesHelper.putString(this, SharedPreferencesHelper.Field.ACCOUNT_AMOUNT, project.getZhye());
        SharedPreferencesHelper.putString(this, SharedPreferencesHelper.Field.RED_PAPER_AMOUNT, project.getKyhb());
        // Placed after the putString calls, so redPaperAmount picks up the red-packet value just
        // stored.
        setupTopbar();
        try {

            // An empty red-packet value counts as 0 and hides the layout; a value that fails to
            // parse is logged and leaves the layout as it was. The float is printed in its Java
            // form, so "5" shows as "5.0元".
            float leftRedAmount = Float.parseFloat(StringUtils.isEmpty(project
                    .getKyhb()) ? "0" : project.getKyhb().toString());
            if (leftRedAmount > 0) {
                leftRedAmountText.setText(leftRedAmount + "元");
            } else {
                redPaperLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 加息卡的回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here and keeps any earlier selection.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1000:
                // selectId defaults to 0 and indexes jiaXiList, so the list must still hold the
                // cards it had when JiaXiActivity was opened.
                int selectId = data.getIntExtra("selectId", 0);
                String apr = jiaXiList.get(selectId).getApr();
                inCardNum = jiaXiList.get(selectId).getInCardNum();
                aprTv.setVisibility(View.VISIBLE);
                useJiaXiCheckBox.setVisibility(View.VISIBLE);
                aprTv.setText("加息" + apr + "%");
                useJiaXiCheckBox.setChecked(true);
                jiaXiSelected = 1;
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm checks run in order: real-name flag, empty input, whole-number parse, balance,
        // available limit; the first failure stops with a message and sends nothing.
        switch (v.getId()) {
            case R.id.button_withdraw_sure:

                final String amount = amountEdit.getText().toString().trim();
                // The flag defaults to false, so a user whose status was never stored is stopped
                // here.
                if (!SharedPreferencesHelper.getBoolean(this, Field.IS_REAL_NAME, false)) {
                    showToast("请到网站做实名认证！");
                    return;
                }
                if (TextUtils.isEmpty(amount)) {
                    showToast("请输入投资金额");
                    return;
                } else {
                    try {
                        Log.i("TenderMoneyActivity", amount + "");
                        // Whole yuan only. Input such as "10.5" or a value beyond int range throws
                        // and is told to the user.
                        int investAmount = Integer.parseInt(amount);
                        double accountBalanceNum = Double.parseDouble(accountBalance);
                        // Example: balance "99.5" and input 100 gives 100 > 99.5, so the warning
                        // shows and nothing is sent.
                        if (investAmount > accountBalanceNum) {
                            warnText.setVisibility(View.VISIBLE);
                            return;
                        }
                        warnText.setVisibility(View.GONE);
                        // The available amount is cut to an int, so "1000.9" allows at most 1000.
                        // Until project info has loaded, or if its value is empty, the limit is 0
                        // and any positive amount is refused.
                        final int availableLimit = projectMoneyInfo != null && !StringUtils.isEmpty(projectMoneyInfo
                                .getKtje()) ? (int) Double.parseDouble(projectMoneyInfo
                                .getKtje()) : 0;
                        if (investAmount > availableLimit) {
                            showToast("投资金额大于可投金额");
                            return;
                        }
                        showLoading();
                        // Without the checkbox an empty card number is sent.
                        if (!useJiaXiCheckBox.isChecked())
                            inCardNum = "";
                        // Sends the amount, project, red-packet flag ("1" used, "0" not) and the
                        // rate card number. On success it opens TenderSuccessActivity with
                        // request code 1001.
                        ApiService.invest(this, amount, projectId, usePackCheckBox.isChecked() ? "1":"0", inCardNum,
                                BaseEntity.class, new TenderMoneySubmitCallback(this));
                    } catch (Exception e) {
                        Log.e("TenderMoneyActivity", e + "");
                        showToast("请输入正确的投资金额");
                    }
                }
                break;
            case R.id.select_jiaxi:
                // from=1 and request code 1000 match the case handled in onActivityResult.
                Intent intent = new Intent(this, JiaXiActivity.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    /**
     * Shows the card section only when the result has cards and the category does not end with
     * 新手标. The label and checkbox stay hidden until a card is picked; once jiaXiSelected is 1 a
     * reload leaves them as they are.
     */
    void showJiaXiList(JiaXiaEntityList result) {
        if (result.getData().size() > 0 && !category.endsWith("新手标")) {
            jiaXiLayout.setVisibility(View.VISIBLE);
            // Clearing before adding keeps repeated onResume loads from piling up duplicate cards.
            jiaXiList.clear();
            jiaXiList.addAll(result.getData());

            if (jiaXiSelected != 1) {
                aprTv.setVisibility(View.GONE);
                useJiaXiCheckBox.setVisibility(View.GONE);
            }

        } else {
            jiaXiLayout.setVisibility(View.GONE);
        }
    }

    private void loadJiaXiList() {
        ApiService.getInterestCardList(this, listType, JiaXiaEntityList.class,
                new TenderMoneyListCallback(this));
    }

    private void loadProjectInfo() {
        ApiService.getBidInfo(this, projectId, ProjectMoneyInfo.class,
                new TenderMoneyInfoCallback(this));
    }

    /**
     * Null until bindProjectInfo runs; onClick then uses a limit of 0.
     */
    ProjectMoneyInfo projectMoneyInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tender_amount);
        readIntentExtras();

        // Server requests wait for onResume, which follows onCreate.
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the list is static, this also empties it for any other live instance.
        jiaXiList.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 查询
        showLoading();
        // Every return to the screen reloads bid info and cards, so values changed elsewhere show
        // up.
        loadProjectInfo();

        // Until bid info arrives, a submit compares against this cached balance.
        accountBalance = SharedPreferencesHelper.getString(this, SharedPreferencesHelper.Field.ACCOUNT_AMOUNT, "0");
        setupTopbar();
        loadJiaXiList();
    }

}
