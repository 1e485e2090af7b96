/*
 * Confirms a withdrawal; its only button finishes the screen, returning to the one below it in the
 * back stack.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.taldazo.app.R;
import com.taldazo.app.ui.view.TopbarView;

/**
 * Description: 提现成功
 */
public class WithDrawSuccessActivity extends BaseActivity {
    private TopbarView topbar;
    private Button myAccountButton;

    private void bindViews() {
        topbar = (TopbarView) findViewById(R.id.topbar);
        myAccountButton = (Button) findViewById(R.id.button_my_account);
    }

    private void setupViews() {
        // The topbar shows the title together with its left view, as on the other result screens.
        topbar.setCenterText("提现成功");
        topbar.setLeftView(true, true);
        myAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success);
        bindViews();
        setupViews();
    }

}
