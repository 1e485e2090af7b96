/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity (not served by any registry here):
 * a support FragmentActivity whose content is put above a SlidingMenu once a behind view is set.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    public SlidingMenu getSlidingMenu() {
        if (slidingMenu == null) {
            slidingMenu = new SlidingMenu(this);
        }
        return slidingMenu;
    }

    public void setBehindContentView(int layoutResId) {
        getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResId, null));
    }

    public void setSlidingActionBarEnabled(boolean enabled) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (slidingMenu != null && slidingMenu.getParent() == null) {
            ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
            View content = root.getChildAt(0);
            slidingMenu.setContent(content);
            root.addView(slidingMenu);
        }
    }

    public void toggle() {
        getSlidingMenu().toggle();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }
}
