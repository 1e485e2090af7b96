/*
 * Shows the "我的加息券" coupon list in a ListView and, when launched with the "from" extra set to 1,
 * returns the tapped row's position to the caller. onCreate must run initData, initViews and
 * initListeners in that order. initData reads the launch extra, copies any list held statically by
 * TenderMoneyActivity, and starts a network request for category "01" whose reply goes to
 * JiaXiListCallback. initViews then binds an adapter to the list. The top bar's right icon goes to
 * JiaXiActionListener, and showDialog opens a cancelable dialog with a custom layout.
 */
package com.taldazo.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.JiaXia;
import com.taldazo.app.ui.entity.JiaXiaEntityList;
import com.taldazo.app.ui.view.TopbarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JiaXiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TopbarView topbar;
    private ListView listView;
    List<JiaXia> jiaXiList;
    JiaXiListAdapter adapter;
    Context context;

    private AlertDialog dialog;

    private int source;

    private String categoryId;
    /**
     * Both formats use the default locale and time zone, so parsing and reformatting in formatDate
     * keeps the calendar date unchanged.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into "yyyy/MM/dd", e.g. "2020-03-05 14:00:00" becomes
     * "2020/03/05". Only the first ten characters' pattern matters for output; the time part is
     * dropped. A time that is missing or not in that pattern is shown as it came.
     */
    String formatDate(String dStr) {

        Date date = null;
        try {
            // On a parse failure date stays null and the exception is only printed.
            date = dStr == null ? null : dateTimeFormat.parse(dStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? dStr : dateFormat.format(date);
    }

    private void initData() {
        context = this;
        // When the extra is missing the value is 0, and onItemClick then ignores taps; only 1
        // turns on selection mode.
        source = this.getIntent().getIntExtra("from", 0);
        jiaXiList = new ArrayList<JiaXia>();
        // The static list may be null, and then the local list stays empty. addAll copies the
        // element references into a new list, so later adds or removes on the static list do not
        // change this one.
        if (TenderMoneyActivity.jiaXiList != null) {
            jiaXiList.clear();
            jiaXiList.addAll(TenderMoneyActivity.jiaXiList);
            adapter = new JiaXiListAdapter(this);
        }
        // Set before loadData because loadData sends this value with the request.
        categoryId = "01";
        loadData();
    }


    private void loadData(){
        // The loading indicator goes up before the request so it is showing while the request
        // runs.
        showLoadingDialog();
        ApiService.getInterestCardList(this, categoryId, JiaXiaEntityList.class, new JiaXiListCallback(JiaXiActivity.this));
    }

    private void initViews() {
        topbar = (TopbarView) findViewById(R.id.topbar);
        listView = (ListView) findViewById(R.id.jiaxi_listview);
        topbar.setCenterText("我的加息券");
        topbar.setRightImage(R.drawable.i);
        topbar.setLeftView(true, true);

        // onCreate calls initData first, so this adapter replaces any adapter made there, and this
        // one is the adapter the ListView uses.
        adapter = new JiaXiListAdapter(this);

        listView.setAdapter(adapter);
    }

    private void initListeners() {
        listView.setOnItemClickListener(this);
        topbar.setRightClickListener(new JiaXiActionListener(this));

    }

    final void showDialog() {
        // The dialog is shown before its window's content view is set. An AlertDialog installs its
        // own layout when it is first shown, so setting the content earlier would be overwritten.
        dialog = new AlertDialog.Builder(context).create();

        dialog.show();

        Window window = dialog.getWindow();

        window.setContentView(R.layout.dialog_jiaxi_layout);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaxi);

        initData();
        initViews();
        initListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When opened for selection, hand the picked position back to the caller
        if (source == 1) {
            Intent intent = new Intent();
            // The extra holds the row index within the list as shown, not a coupon id.
            intent.putExtra("selectId", position);
            setResult(RESULT_OK, intent);
            finish();
        }

    }



}
