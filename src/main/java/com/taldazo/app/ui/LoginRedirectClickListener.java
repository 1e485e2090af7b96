/*
 * Click handler on ProjectDetailActivity that opens LoginActivity, keeping the detail screen on
 * the back stack beneath it.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.view.View;

class LoginRedirectClickListener
    implements android.view.View.OnClickListener
{
	
    final ProjectDetailActivity activity;

    LoginRedirectClickListener(ProjectDetailActivity projectdetailactivity)
    {
        activity = projectdetailactivity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
