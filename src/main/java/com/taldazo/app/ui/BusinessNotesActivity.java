/*
 * Transaction-detail screen filtered by a type and a date range. Each filter has parallel label
 * and value arrays. Index 0 of each is set before the first load, and loadNotes sends the current
 * values to ApiService. Two dialogs let the user pick new values through same-package listeners.
 * updateList feeds results into one adapter, created on first use and reused after that.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.adapter.BusinessAdapter;
import com.taldazo.app.ui.adapter.FlowOptionAdapter;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.Business;
import com.taldazo.app.ui.entity.BusinessListEntity;
import com.taldazo.app.ui.view.TopbarView;

import java.util.List;

/**
 * 交易明细
 */
public class BusinessNotesActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * typeLabels and typeValues are parallel: the same index gives the label shown and the value
	 * sent. For example, index 0 shows 全部 and sends all, while the other entries send the label
	 * text itself.
	 */
	final static String[] typeLabels = { "全部", "充值", "提现", "付息", "还本", "投标冻结", "提现冻结" };
	final static String[] typeValues = { "all", "充值", "提现", "付息", "还本", "投标冻结", "提现冻结" };
	/**
	 * Parallel in the same way, e.g. index 1 shows 一月 and sends 1m.
	 */
	final static String[] dateLabels = { "一周", "一月", "一年" };
	final static String[] dateValues = { "1w", "1m", "1y" };
	/**
	 * Filter values sent by loadNotes; initDefaults sets them to all and 1w before the first
	 * request.
	 */
	protected String type;
	protected String date;
	/**
	 * Built once on first use and then reused, unlike the date dialog, which is rebuilt each time.
	 */
	Dialog typeDialog;

	private TopbarView topbar;
	private View typeLayout;
	private View dateLayout;
	private BusinessAdapter noteAdapter;
	/**
	 * Package-private so same-package listeners can change the shown labels.
	 */
	TextView typeText;
	TextView dateText;

	private ListView noteList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_notes);
		// Must run before loadNotes, which sends type and date to the server.
		initDefaults();
		initViews();
		setupTopbar();
		loadNotes();
	}

	private void initDefaults() {
		type = typeValues[0];
		date = dateValues[0];
	}

	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		typeLayout = findViewById(R.id.layout_all);
		dateLayout = findViewById(R.id.layout_one_week);
		noteList = (ListView) findViewById(R.id.listview_tender_list);
		typeText = (TextView) findViewById(R.id.textview_type);
		dateText = (TextView) findViewById(R.id.textview_date);
	}

	private void setupTopbar() {
		topbar.setLeftView(true, true);
		topbar.setCenterText("交易明细");

		typeLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);

		typeText.setText(typeLabels[0]);
		dateText.setText(dateLabels[0]);
	}

	/**
	 * The type listeners get only the activity, not the dialog, which stays reachable through
	 * typeDialog.
	 */
	private void showTypeDialog() {
		if (typeDialog == null) {
			typeDialog = new Dialog(this, R.style.Theme_dialog);
			View dialogView = LayoutInflater.from(this).inflate(R.layout.select_list_dialog, null);
			typeDialog.setContentView(dialogView);
			typeDialog.setCanceledOnTouchOutside(true);
			ListView listView = (ListView) dialogView.findViewById(R.id.listview_flow_list);
			TextView title = (TextView) dialogView.findViewById(R.id.title);
			title.setText("请选择类型");
			listView.setAdapter(new FlowOptionAdapter(this, typeLabels));
			listView.setOnItemClickListener(new BusinessNotesTypeItemClickListener(this));
			Button closeButton = (Button) dialogView.findViewById(R.id.close);
			closeButton.setClickable(true);
			closeButton.setOnClickListener(new BusinessNotesTypeCloseListener(this));
		}
		typeDialog.show();
	}

	/**
	 * A new date dialog is built on each call and passed directly to its listeners.
	 */
	private void showDateDialog() {
		Dialog dateDialog = new Dialog(this, R.style.Theme_dialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.select_list_dialog, null);
		dateDialog.setContentView(dialogView);
		dateDialog.setCanceledOnTouchOutside(true);
		ListView listView = (ListView) dialogView.findViewById(R.id.listview_flow_list);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		title.setText("请选择时间");
		listView.setAdapter(new FlowOptionAdapter(this, dateLabels));
		listView.setOnItemClickListener(new BusinessNotesDateItemClickListener(this, dateDialog));
		Button closeButton = (Button) dialogView.findViewById(R.id.close);
		closeButton.setClickable(true);
		closeButton.setOnClickListener(new BusinessNotesDateCloseListener(this, dateDialog));
		dateDialog.show();
	}

	/**
	 * 加载交易明细
	 */
	final void loadNotes() {
		showLoading();
		ApiService.getTradeDetail(this, type, date, BusinessListEntity.class, new BusinessNotesListCallback(this));
	}

	/**
	 * 更新交易列表
	 */
	protected void updateList(List<Business> noteList) {
		// The adapter is created and attached on the first result; later calls only replace its
		// items.
		if (noteAdapter == null) {
			noteAdapter = new BusinessAdapter<Business>(this, noteList, false);
			// this. is required because the noteList parameter shadows the ListView field.
			this.noteList.setAdapter(noteAdapter);
		}
		noteAdapter.replaceItems(noteList);
	}

	@Override
	public void onClick(View v) {
		// layout_all opens the type picker and layout_one_week opens the date picker, whatever
		// their current labels say.
		switch (v.getId()) {
		case R.id.layout_all:
			showTypeDialog();
			break;
		case R.id.layout_one_week:
			showDateDialog();
			break;
		default:
			break;
		}
	}
}
