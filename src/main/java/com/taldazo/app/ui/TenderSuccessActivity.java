/*
 * Shown after a successful bid, offering two ways out: open MainTabActivity with index 2, or
 * return to the investing screen with RESULT_OK.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taldazo.app.R;
import com.taldazo.app.ui.view.TopbarView;

public class TenderSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TopbarView topbar;
    private Button myAccountButton;
    private Button backInvestButton;
    
    private void bindViews() {
        topbar = (TopbarView) findViewById(R.id.topbar);
        myAccountButton = (Button) findViewById(R.id.button_my_account);
        backInvestButton = (Button) findViewById(R.id.button_back_invest);
    }
    
    private void setupViews() {
        topbar.setCenterText("投标成功");
        topbar.setLeftView(true, true);
        myAccountButton.setOnClickListener(this);
        backInvestButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_my_account:
                // Passes index 2 to MainTabActivity and does not finish this screen.
                Intent i = new Intent(this, MainTabActivity.class);
                i.putExtra("index", 2);
                startActivity(i);
                break;
            case R.id.button_back_invest:
                // RESULT_OK lets the caller tell this button from a plain finish, whose result
                // stays RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_success);
        bindViews();
        setupViews();
    }
}
