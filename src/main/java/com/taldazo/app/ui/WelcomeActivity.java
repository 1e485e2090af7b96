/*
 * Splash screen: scales the welcome view to fill the display at a 640x960 aspect ratio, cropping
 * the overflow with negative margins, and posts a WelcomeNavigateTask one second later.
 * openMainTab starts MainTabActivity and finishes this screen. The back key is swallowed while it
 * shows, and JPush is told of pause and resume.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.taldazo.app.R;

/**
* Description: 欢迎页面
*/
public class WelcomeActivity extends BaseActivity {
    private int screenWidth;
    private int screenHeight;

    private void readScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
    
    /**
     * Finishing after starting the main screen drops this screen from the back stack, and the
     * overridden finish adds the slide animation.
     */
    final void openMainTab() {
        startActivity(new Intent(this, MainTabActivity.class));
        finish();
    }

    @Override
    public void finish() {
        // Every finish, including the one in openMainTab, uses the anim_right_in and anim_left_out
        // transition.
        super.finish();
        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        readScreenSize();
        TextView welcomeView = (TextView) findViewById(R.id.imageview_welcome);
        // 按 640x960 的比例铺满屏幕，多出的部分用负边距裁掉
        double ratio = (double) 2 / 3;
        double screenRatio = (double) screenWidth / screenHeight;
        // Example: a 1080x1920 screen has ratio 0.5625, below 2/3, so the view becomes 1280x1920
        // and margins of -100 on left and right crop 100 px per side.
        if (ratio > screenRatio) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) welcomeView.getLayoutParams();
            params.height = screenHeight;
            params.width = (int) (screenHeight / 960d * 640);
            int margin = (params.width - screenWidth) / 2;
            params.leftMargin = -margin;
            params.rightMargin = -margin;
            welcomeView.setLayoutParams(params);
        } else if (screenRatio > ratio) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) welcomeView.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (screenWidth / 640d * 960);
            int margin = (params.height - screenHeight) / 2;
            params.topMargin = -margin;
            params.bottomMargin = -margin;
            welcomeView.setLayoutParams(params);
        }
        // 1s后进入主页面
        new Handler().postDelayed(new WelcomeNavigateTask(this), 1000);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back, so the user cannot leave before the main screen opens.
            return true;
        }
        return super.onKeyDown(keycode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // JPush's pause and resume calls follow the activity lifecycle in pairs.
        JPushInterface.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
}
