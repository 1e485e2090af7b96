/*
 * Holds one project card's views for ProjectAdapter, looked up once at inflation, plus a
 * back-reference to the adapter that created it.
 */
package com.taldazo.app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.taldazo.app.ui.view.CircleProgress;

class ProjectViewHolder {

    TextView categoryView;
    TextView amountView;
    TextView maturityView;
    TextView rateView;
    TextView progressText;
    CircleProgress progressCircle;
    View progressLayout;
    TextView iconView;
    final ProjectAdapter adapter;

    ProjectViewHolder(ProjectAdapter projectAdapter) {
        adapter = projectAdapter;
    }

}
