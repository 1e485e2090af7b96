/*
 * Shows one investment project's details across three tabs and controls the invest button.
 * readIntent takes the project id and an initial show-invest flag, and onCreate finds and wires
 * the views. Every onResume refreshes the button and calls loadDetail, which requests the detail
 * from ApiService with ProjectDetailCallback. bindDetail fills the text views from the response's
 * base info and loads either estate or enterprise rows into items. It also sets up the
 * repayment-plan and bid-record lists, each with a column-title row inserted first. A RESULT_OK
 * from a started activity reloads the detail as well.
 */
package com.taldazo.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.adapter.BidAdapter;
import com.taldazo.app.ui.adapter.PaymentAdapter;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.ProjectDetailEntity;
import com.taldazo.app.ui.entity.ProjectInfo;
import com.taldazo.app.ui.manager.SessionManager;
import com.taldazo.app.ui.view.MListView;
import com.taldazo.app.ui.view.TopbarView;
import com.garvotia.tools.crypto.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * E is the element type of items, which receives estate or enterprise rows through an unchecked
 * cast.
 */
public class ProjectDetailActivity<E> extends BaseActivity implements View.OnClickListener {
	
	private TopbarView topbar;
	TextView titleText;
	private ListView bidList;
	private TextView bidEndDateText;
	private TextView statusText;
	private TextView repayDateText;
	private TextView repaidText;
	private TextView raiseAmountText;
	private TextView publishDateText;
	private View detailLayout;
	private View introLayout;
	private View bidLayout;
	private TextView annualRateText;
	private TextView borrowerText;
	private TextView descriptionText;
	TextView availableText;
	TextView progressText;
	private ListView modelList;
	/**
	 * 1 is the detail tab, 2 the introduction tab and 3 the bid-record tab, matching the layouts
	 * onClick shows.
	 */
	private int currentTab=1;
	private Button investButton;
	private MListView mainList;
	private ProjectDetailAdapter detailAdapter;
	String category;
	List<E> items;
	
	private TextView typeText;
	/**
	 * bindDetail sets this to 2 when estate rows were loaded and 1 for enterprise rows; it stays
	 * unchanged when both lists are empty.
	 */
	int type;//项目的类型  是房产还是企业
	
	TextView rateText;//收益率
	TextView termText;//借款期限
	
	
	String projectId;
	/**
	 * This starts from the IS_SHOW_INVEST extra and is replaced by whether the project status is
	 * "1" each time bindDetail runs.
	 */
	private boolean showInvest  ;//是否显示投资(可投资的项目)
	private View inSubscribeTab;
	private View repaymentTab;
	private View finishedTab;
	
	/**
	 * The login check runs on every call, so after the user logs in and returns, onResume switches
	 * the button from 登录/注册 to 立即投资 with the matching listener. When showInvest is false, the
	 * button is removed from the layout.
	 */
	private void updateInvestButton(){
		if(showInvest){//如果是可以添加投资
			//如果登陆了，是立即投资，没登陆，是登录/注册
			investButton.setVisibility(View.VISIBLE);
			if(SessionManager.isLoggedIn(this)){
				investButton.setText("立即投资");
				investButton.setOnClickListener(new TenderMoneyClickListener(this));
			}else {
				investButton.setText("登录/注册");
				investButton.setOnClickListener(new LoginRedirectClickListener(this));
			}
		}else {
			investButton.setVisibility(View.GONE);
		}
	}
	private void readIntent(){
		category = getIntent().getStringExtra("xmlb");
		projectId = getIntent().getStringExtra("PROJECT_ID");
		showInvest  = getIntent().getBooleanExtra("IS_SHOW_INVEST",  false);
		// items is created here, before initViews builds the adapter.
		items = new ArrayList<E>();
	}
	
	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		titleText = (TextView) findViewById(R.id.textview_title);
		inSubscribeTab = findViewById(R.id.textview_inverts_notes_InSubscribe);
		repaymentTab = findViewById(R.id.textview_inverts_notes_Repayment);
		finishedTab = findViewById(R.id.textview_inverts_notes_Finished);
		detailLayout = findViewById(R.id.layout_detail);
		introLayout = findViewById(R.id.layout_introduce);
		bidLayout = findViewById(R.id.layout_tender_notes);
		rateText=  (TextView) findViewById(R.id.textview_nianlilv);
		termText=  (TextView) findViewById(R.id.textview_jiekuanqixian);
		progressText = (TextView) findViewById(R.id.textview_choukuanjindu);
		availableText=  (TextView) findViewById(R.id.textview_ketoujine);
		descriptionText = (TextView) findViewById(R.id.textview_xiangmumiaoshu);
		borrowerText= (TextView) findViewById(R.id.textview_rongzifang);
		annualRateText=  (TextView) findViewById(R.id.textview_nianhualilv);
		publishDateText= (TextView) findViewById(R.id.textview_faburiqi);
		raiseAmountText= (TextView) findViewById(R.id.textview_benqirongzijine);
		repaidText= (TextView) findViewById(R.id.textview_yirongjine);
		repayDateText= (TextView) findViewById(R.id.textview_huankuanriqi);
		statusText= (TextView) findViewById(R.id.textview_xiangmuzhuangtai);
		bidEndDateText= (TextView) findViewById(R.id.textview_toubiaojiezhiriqi);
		modelList= (ListView) findViewById(R.id.listview_model_list);
		bidList= (ListView) findViewById(R.id.listview_tender_list);
		investButton =(Button) findViewById(R.id.button_invest);
		mainList = (MListView) findViewById(R.id.listview);
		
		typeText = (TextView) findViewById(R.id.type);
		// detailAdapter is built once here; bindDetail changes items and then calls
		// notifyDataSetChanged through refreshAdapters.
		detailAdapter=new ProjectDetailAdapter(this);
		mainList.setAdapter(detailAdapter);
	}

	private void setupViews() {
		topbar.setCenterText("项目详情");// 项目详情──标题设置
		topbar.setLeftView(true, true);// 项目详情──返回按钮的监听事件
		
		// The detail tab starts selected, matching currentTab = 1.
		inSubscribeTab.setSelected(true);
		inSubscribeTab.setOnClickListener(this);
		repaymentTab.setOnClickListener(this);
		finishedTab.setOnClickListener(this);
	}
	
	
	private void loadDetail(){
		showLoadingDialog();//显示加载框
		ApiService.getNewProjectDetail(this,  projectId, ProjectDetailEntity.class , new ProjectDetailCallback(this));
	}
	
	
	private void refreshAdapters(){
		detailAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载列表和相关的对非列表数据控件进行赋值。
	 * @param entity
	 */
	@SuppressWarnings("unchecked")
	protected void bindDetail(ProjectDetailEntity entity){
		try {
			
			ProjectInfo data = entity.getData();//获得项目详情的所有信息
			ProjectInfo.Base base = data.getBase();//项目详情的基本信息
			// Estate rows take priority, so if both lists have entries only the estate list is
			// used. items is cleared before adding so that a reload does not duplicate rows.
			if(data.getEstateList().size() != 0){
				typeText.setText("房产信息:");
				items.clear();
				items.addAll((Collection<? extends E>) data.getEstateList());
				type = 2;
			}else if(data.getEnterpriceList().size() != 0){
				typeText.setText("企业信息:");
				items.clear();
				items.addAll((Collection<? extends E>) data.getEnterpriceList());
				type = 1;
			}
			refreshAdapters();
			titleText.setText(base.getTitle());
			String status=base.getStatus();
			// This overrides the Intent flag: only status "1" (投标中) shows the invest button.
			showInvest  = "1".equals(status);
			updateInvestButton();

			// For reward type "2" or "3" with a reward that is neither empty nor "0", rate 8 and
			// reward 1.5 give "8%+1.5%". Every other non-empty reward type gives "8%". An empty
			// reward type leaves rateText as it was.
			if(!StringUtils.isEmpty(base.getEwardtype_id())){
				if (base.getEwardtype_id().equals("2") || base.getEwardtype_id().equals("3")) {
					if( (!StringUtils.isEmpty(base.getReward())) && (!base.getReward().equals("0"))){//有奖励 的  有返点
						rateText.setText(base.getRate() + "%+" + base.getReward() + "%");
					}else{//没奖励
						rateText.setText(base.getRate() + "%");
					}
				}else if( base.getEwardtype_id().equals("1")){
					rateText.setText(base.getRate() + "%");
				}else{
					rateText.setText(base.getRate() + "%");
				}
			}
			
			
			String termS = "";
			if( base != null ){
				// Months get the measure word 个, so period 12 with unit 月 gives "12个月". Other
				// units are appended directly, so 30 with 天 gives "30天".
				if( base.getTimeunit().equals("月") ){
					termS = base.getPeriod() + "个" + base.getTimeunit();
				}else{
					termS = base.getPeriod() + base.getTimeunit();
				}
			}
			termText.setText(termS);
			
			progressText.setText(base.getJd() + "%");
			availableText.setText(base.getKtje() + "元");
			descriptionText.setText(base.getMemos());
			borrowerText.setText( base.getUname());
			annualRateText.setText(base.getRate() + "%");
			publishDateText.setText(base.getCheckedtime());
			raiseAmountText.setText(base.getMoney() + "元");
			repaidText.setText(base.getYtje() + "元");
			repayDateText.setText(base.getPaydate());
			
			// Status codes 1, 4, 6 and 7 map to labels; any other status leaves statusText
			// unchanged.
			if( "1".equals(status)){
				statusText.setText("投标中");
			}else if( "4".equals(status)){
				statusText.setText("已满标");
			}else if( "6".equals(status)){
				statusText.setText("正在回款");
			}else if( "7".equals(status)){
				statusText.setText("已还完");
			}
			
			bidEndDateText.setText( base.getJzsj());
			//项目详情的还款计划(table)
			List<ProjectInfo.ModelItem> hkmodel = data.getHkmodel();
			ProjectInfo.ModelItem modelItem = new ProjectInfo.ModelItem();
			modelItem.setPaydate("预期还款日期");
			modelItem.setType("资金类型");
			modelItem.setMoney("还款金额(元)");
			// A row holding the column titles is inserted at index 0 of the response's own list,
			// so the adapter draws it as the table header.
			hkmodel.add(0, modelItem);
			PaymentAdapter modelAdapter = new PaymentAdapter<ProjectInfo.ModelItem>(this, hkmodel, false);
			modelList.setAdapter(modelAdapter);
			
			//项目详情的投资记录
			List<ProjectInfo.Toubiao> bidlist = data.getBidlist();
			ProjectInfo.Toubiao toubiaoItem = new ProjectInfo.Toubiao();
			toubiaoItem.setBiddate("投资时间");
			toubiaoItem.setUname("投资人");
			toubiaoItem.setBidmoney("金额(元)");
			// The bid records get the same header row at index 0.
			bidlist.add(0, toubiaoItem);
			BidAdapter bidAdapter = new BidAdapter<ProjectInfo.Toubiao>(this, bidlist, false);
			bidList.setAdapter(bidAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result reloads the detail; other result codes keep the data already
		// shown.
		if (resultCode == RESULT_OK) {
			loadDetail();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_inverts_notes_InSubscribe:
			// Each tab shows its own layout and hides the other two; clicking the current tab does
			// nothing.
			if(currentTab!=1){
				detailLayout.setVisibility(View.VISIBLE);
				introLayout.setVisibility(View.GONE);
				bidLayout.setVisibility(View.GONE);
				
				inSubscribeTab.setSelected(true);
				repaymentTab.setSelected(false);
				finishedTab.setSelected(false);
				currentTab=1;
			}
			break;
		case R.id.textview_inverts_notes_Repayment:
			if(currentTab!=2){
				detailLayout.setVisibility(View.GONE);
				introLayout.setVisibility(View.VISIBLE);
				bidLayout.setVisibility(View.GONE);
				
				inSubscribeTab.setSelected(false);
				repaymentTab.setSelected(true);
				finishedTab.setSelected(false);
				currentTab=2;
			}
			break;
		case R.id.textview_inverts_notes_Finished:
			if(currentTab!=3){
				detailLayout.setVisibility(View.GONE);
				introLayout.setVisibility(View.GONE);
				bidLayout.setVisibility(View.VISIBLE);
				
				inSubscribeTab.setSelected(false);
				repaymentTab.setSelected(false);
				finishedTab.setSelected(true);
				currentTab=3;
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail);
		
		readIntent();
		initViews();
		setupViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This uses the current showInvest before loadDetail replaces it with the value derived
		// from the server status.
		updateInvestButton();
		loadDetail();
	}
}
