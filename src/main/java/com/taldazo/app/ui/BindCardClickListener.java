/*
 * Click handler for the bind-card action in MyBankCardActivity that chooses the next screen from
 * the stored real-name flag.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.view.View;

import com.taldazo.app.ui.manager.SharedPreferencesHelper;

class BindCardClickListener
    implements android.view.View.OnClickListener
{
	
    final MyBankCardActivity activity;

    BindCardClickListener(MyBankCardActivity mybankcardactivity)
    {
        activity = mybankcardactivity;
    }

    @Override
    public void onClick(View view)
    {
        // A missing IS_REAL_NAME preference counts as false, so such users go to
        // RealNameAuthActivity first.
        if(!SharedPreferencesHelper.getBoolean(activity, SharedPreferencesHelper.Field.IS_REAL_NAME, false))
        {
            Intent intent = new Intent(activity, RealNameAuthActivity.class);
            activity.startActivity(intent);
            return;
        } else
        {
            Intent intent = new Intent(activity, BindCardActivity.class);
            // Started for a result, so MyBankCardActivity gets onActivityResult with request code
            // 0 when BindCardActivity returns.
            activity.startActivityForResult(intent, 0);
            return;
        }
    }
}
