/*
 * Bank-card binding screen: the user types a card number, then picks a province, a city and a bank
 * from list dialogs and submits. Each picker loads its list only on the first tap, while the list
 * is still empty. Before that first request it checks the earlier inputs, then hands the
 * ApiService result to a callback object that receives this activity. The lists, selections and
 * labels are package-private or protected, so same-package callbacks and listeners can reach them.
 * submitBindCard rechecks every input and sends the chosen ids.
 */
package com.taldazo.app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.adapter.BankAreaAdapter;
import com.taldazo.app.ui.adapter.CityAdapter;
import com.taldazo.app.ui.adapter.ProvinceAdapter;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.BankArea;
import com.taldazo.app.ui.entity.BankAreaEntity;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.entity.City;
import com.taldazo.app.ui.entity.CityEntity;
import com.taldazo.app.ui.entity.Province;
import com.taldazo.app.ui.entity.ProvinceEntity;
import com.taldazo.app.ui.view.TopbarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定银行卡
 */
public class BindCardActivity extends BaseActivity implements View.OnClickListener {
	private TopbarView topbar;
	private EditText cardNumberEdit;

	private View provinceLayout;
	private View areaLayout;

	/**
	 * Package-private, like the lists below, so same-package classes given this activity can read
	 * and update them.
	 */
	TextView provinceText;
	TextView areaText;
	TextView bankNameText;
	private View bankNameLayout;
	private Button sureButton;

	/**
	 * Empty at creation; chooseProvince treats a non-empty list as already loaded and skips the
	 * request.
	 */
	List<Province> provinces = new ArrayList<Province>();
	/**
	 * Selected province; chooseCity and submitBindCard require it non-null and also require its
	 * label text to be non-empty.
	 */
	protected Province province;

	/**
	 * Loaded separately for a province id; chooseCity shows it directly once non-empty.
	 */
	List<City> cities = new ArrayList<City>();
	protected City city;

	/**
	 * The bank list is requested without any location values.
	 */
	List<BankArea> bankAreas = new ArrayList<BankArea>();
	protected BankArea bankArea;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_card);
		initViews();
		setListeners();
	}

	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		cardNumberEdit = (EditText) findViewById(R.id.edittext_register_username);

		provinceLayout = findViewById(R.id.layout_province);
		areaLayout = findViewById(R.id.layout_area);
		provinceText = (TextView) findViewById(R.id.textview_province);
		areaText = (TextView) findViewById(R.id.textview_area);
		bankNameText = (TextView) findViewById(R.id.edittext_open_bank_name);
		bankNameLayout = findViewById(R.id.layout_bank_name);
		sureButton = (Button) findViewById(R.id.button_withdraw_sure);
	}

	private void setListeners() {
		topbar.setCenterText("绑定银行卡");
		topbar.setLeftView(true, true);

		provinceLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		bankNameLayout.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	/**
	 * The four ids handled here are the four views wired to this listener in setListeners; any
	 * other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_province:
			chooseProvince();
			break;
		case R.id.layout_area:
			chooseCity();
			break;
		case R.id.layout_bank_name:
			chooseBank();
			break;
		case R.id.button_withdraw_sure:
			submitBindCard();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择省份
	 */
	private void chooseProvince() {
		// A non-empty list skips straight to the dialog; otherwise the card number must pass
		// before the first request.
		if (provinces != null && provinces.size() > 0) {
			showProvinceDialog();
		} else {
			String cardNumber = cardNumberEdit.getText().toString().trim();
			if (TextUtils.isEmpty(cardNumber)) {
				showToast("请输入银行卡号");
				return;
			}
			// Only lengths 16 and 19 pass, e.g. an 18-character entry is rejected; the characters
			// themselves are not inspected.
			if (cardNumber.length() != 16 && cardNumber.length() != 19) {
				showToast("银行卡位数不正确");
				return;
			}
			// Loading shows before the request, and BindCardProvinceCallback receives this
			// activity to act on the response.
			showLoading();
			ApiService.getProvince(this, ProvinceEntity.class, new BindCardProvinceCallback(this));
		}
	}

	/**
	 * Builds a new dialog on every call; package-private so classes in this package can open it.
	 */
	final void showProvinceDialog() {
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.select_list_dialog, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		ListView listView = (ListView) dialogView.findViewById(R.id.listview_flow_list);
		// With more than 10 entries the list height is capped at 800 pixels, e.g. 34 provinces
		// scroll inside 800 px; 10 or fewer keep the layout height.
		if (provinces.size() > 10) {
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 800));
		}
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		title.setText("请选择省份");
		listView.setAdapter(new ProvinceAdapter(this, provinces));
		// The item and close listeners each receive the activity and this particular dialog
		// instance.
		listView.setOnItemClickListener(new BindCardProvinceItemClickListener(this, dialog));
		Button closeButton = (Button) dialogView.findViewById(R.id.close);
		closeButton.setClickable(true);
		closeButton.setOnClickListener(new BindCardProvinceDialogCloseListener(this, dialog));
		dialog.show();
	}

	/**
	 * 选择地区
	 */
	private void chooseCity() {
		// Cached cities show at once; otherwise a province object and its label text are both
		// required before requesting.
		if (cities != null && cities.size() > 0) {
			showCityDialog();
		} else {
			String provinceName = provinceText.getText().toString().trim();
			if (province == null || TextUtils.isEmpty(provinceName)) {
				showToast("请选择省份");
				return;
			}
			showLoading();
			// The request is keyed by the selected province's id.
			ApiService.getCity(this, province.getId(), CityEntity.class, new BindCardCityCallback(this));
		}
	}

	/**
	 * Unlike the province and bank dialogs, no height cap is applied, so the list keeps the layout
	 * height whatever its size.
	 */
	final void showCityDialog() {
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.select_list_dialog, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		ListView listView = (ListView) dialogView.findViewById(R.id.listview_flow_list);
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		title.setText("请选择地区");
		listView.setAdapter(new CityAdapter(this, cities));
		listView.setOnItemClickListener(new BindCardCityItemClickListener(this, dialog));
		Button closeButton = (Button) dialogView.findViewById(R.id.close);
		closeButton.setClickable(true);
		closeButton.setOnClickListener(new BindCardCityDialogCloseListener(this, dialog));
		dialog.show();
	}

	/**
	 * 绑定银行卡
	 */
	private void submitBindCard() {
		// Checks run in screen order: card number, province, area, then bank. The first failure
		// shows its toast and stops.
		String cardNumber = cardNumberEdit.getText().toString().trim();
		if (TextUtils.isEmpty(cardNumber)) {
			showToast("请输入银行卡号");
			return;
		}
		if (cardNumber.length() != 16 && cardNumber.length() != 19) {
			showToast("银行卡位数不正确");
			return;
		}

		String provinceName = provinceText.getText().toString().trim();
		if (province == null || TextUtils.isEmpty(provinceName)) {
			showToast("请选择省份");
			return;
		}
		String areaName = areaText.getText().toString().trim();
		if (city == null || TextUtils.isEmpty(areaName)) {
			showToast("请选择地区");
			return;
		}
		bankNameText.getText().toString().trim();
		if (bankArea == null || TextUtils.isEmpty(areaName)) {
			showToast("请选择支行");
			return;
		}

		showLoading();
		// Sends the bank's id and name, both location ids and the trimmed card number, and parses
		// the reply as BaseEntity.
		ApiService.addBankCard(this, bankArea.getId(), province.getId(), city.getId(), cardNumber, bankArea.getName(), BaseEntity.class, new BindCardSubmitCallback(this));
	}

	/**
	 * 选择开户支行
	 */
	private void chooseBank() {
		// Same lazy pattern, but here province and area are checked only by their label text, not
		// by the selected objects.
		if (bankAreas != null && bankAreas.size() > 0) {
			showBankDialog();
		} else {
			String cardNumber = cardNumberEdit.getText().toString().trim();
			if (TextUtils.isEmpty(cardNumber)) {
				showToast("请输入银行卡号");
				return;
			}
			if (cardNumber.length() != 16 && cardNumber.length() != 19) {
				showToast("银行卡位数不正确");
				return;
			}

			String provinceName = provinceText.getText().toString().trim();
			if (TextUtils.isEmpty(provinceName)) {
				showToast("请选择省份");
				return;
			}
			String areaName = areaText.getText().toString().trim();
			if (TextUtils.isEmpty(areaName)) {
				showToast("请选择地区");
				return;
			}
			showLoading();
			// No card, province or city value goes with this request.
			ApiService.getBanks(this, BankAreaEntity.class, new BindCardAreaCallback(this));
		}
	}

	/**
	 * Mirrors showProvinceDialog, including the 800-pixel cap when there are more than 10 entries.
	 */
	protected void showBankDialog() {
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.select_list_dialog, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);
		ListView listView = (ListView) dialogView.findViewById(R.id.listview_flow_list);
		if (bankAreas.size() > 10) {
			listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 800));
		}
		TextView title = (TextView) dialogView.findViewById(R.id.title);
		title.setText("请选择银行");
		listView.setAdapter(new BankAreaAdapter(this, bankAreas));
		listView.setOnItemClickListener(new BindCardAreaItemClickListener(this, dialog));
		Button closeButton = (Button) dialogView.findViewById(R.id.close);
		closeButton.setClickable(true);
		closeButton.setOnClickListener(new BindCardAreaDialogCloseListener(this, dialog));
		dialog.show();
	}
}
