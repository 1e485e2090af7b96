/*
 * Click handler on ProjectDetailActivity that opens TenderMoneyActivity for a result. It passes
 * the project id, the category, and the current texts of titleText, rateText, termText,
 * progressText and availableText.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.view.View;

class TenderMoneyClickListener
    implements android.view.View.OnClickListener
{
	
    final ProjectDetailActivity activity;

    TenderMoneyClickListener(ProjectDetailActivity projectdetailactivity)
    {
        activity = projectdetailactivity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, TenderMoneyActivity.class);
        intent.putExtra("projectID", activity.projectId);
        // Texts are read from the views at click time, so they carry whatever formatting the
        // detail screen applied.
        intent.putExtra("title", activity.titleText.getText().toString());
        intent.putExtra("nianlilv", activity.rateText.getText().toString());
        intent.putExtra("jiekuanqixian", activity.termText.getText().toString());
        intent.putExtra("choukuanjindu", activity.progressText.getText().toString());
        intent.putExtra("ketoujine", activity.availableText.getText().toString());
        intent.putExtra("xmlb", activity.category);
        // The result comes back to ProjectDetailActivity.onActivityResult with request code 0.
        activity.startActivityForResult(intent, 0);
    }
}
