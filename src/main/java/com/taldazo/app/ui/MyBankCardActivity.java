/*
 * Bank card screen: loads the user's cards through ApiService.getMyCards while a loading dialog
 * shows, with BankCardListCallback handling the reply for the GridView. The top bar's add button
 * goes to BindCardClickListener. Any child screen that returns RESULT_OK triggers a reload.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.BankCardListEntity;
import com.taldazo.app.ui.view.TopbarView;

public class MyBankCardActivity extends BaseActivity {

	private TopbarView topbar;
	GridView cardGrid;

	private void loadBankCards() {

        showLoadingDialog();
		ApiService.getMyCards(MyBankCardActivity.this, BankCardListEntity.class, new BankCardListCallback(this));

	}

	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		cardGrid = (GridView) findViewById(R.id.gridview_card_list);
	}

	private void setupViews() {
		topbar.setCenterText("我的银行卡");
		topbar.setLeftView(true, true);
		topbar.setRightAdd(true);
		topbar.setRightClickListener(new BindCardClickListener(MyBankCardActivity.this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bank_card);
		initViews();
		setupViews();

		loadBankCards();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so RESULT_OK from any started screen reloads the cards.
		if(resultCode == RESULT_OK){
			loadBankCards();
		}
	}

}
