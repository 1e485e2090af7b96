/*
 * Main screen: hosts three fragment tabs (project list, account, recharge) in a FragmentTabHost
 * under a SlidingMenu side menu. onCreate sets the layout, inflates the menu view, hands it to the
 * sliding menu, builds the tabs, and only then attaches the menu listeners, because they need the
 * inflated views. Menu clicks start other screens, some only after
 * SessionManager.checkLoginOrRedirect allows it, and every click closes the menu 310 ms later.
 * onResume refreshes the login button from session state and requests a version check at most once
 * per instance; MainTabUpdateCallback gets the reply. Back must be pressed twice within one second
 * to finish, and onNewIntent picks a tab from the "index" extra.
 */
package com.taldazo.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.CheckUpdateEntity;
import com.taldazo.app.ui.entity.VersionInfo;
import com.taldazo.app.ui.manager.SessionManager;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.recharge.AccountFragment;
import com.taldazo.app.ui.recharge.ProjectListFragment;
import com.taldazo.app.ui.recharge.RechargeFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MainTabActivity extends BaseActivity implements View.OnClickListener {

	private LayoutInflater inflater;
	private FragmentTabHost tabHost;
	SwipeRefreshLayout refreshView;

	/**
	 * tabClasses, tabTitles and tabIcons are parallel arrays indexed by tab position. initTabs
	 * loops over tabClasses.length, so the other two arrays need at least that many entries.
	 */
	private Class<?>[] tabClasses = { ProjectListFragment.class, AccountFragment.class, RechargeFragment.class };

	private String[] tabTitles = { "投资专区", "我的账户", "我要充值" };
	private int[] tabIcons = { R.drawable.main_tab1_selector, R.drawable.main_tab2_selector, R.drawable.main_tab3_selector };

	SlidingMenu slidingMenu;

	private View menuView;
	private ImageView headImage;
	private Button loginButton;
	private View tenderView;
	private View tenderNotesView;
	private View businessNotesView;
	private View newsView;
	private View repaymentCheckView;
	private View contactUsView;
	private View moreView;
	private TextView phoneText;

	/**
	 * Starts at 0, so the first back press is always more than 1000 ms later and only shows the
	 * toast.
	 */
	private long lastBackPressTime;
	private SlidingMenu.CanvasTransformer canvasTransformer;

	private void initBase() {
	}

	private void initMenuView() {
		menuView = View.inflate(this, R.layout.view_sliding_menu, null);
		headImage = (ImageView) menuView.findViewById(R.id.imageview_sidemenu_headview);
		loginButton = (Button) menuView.findViewById(R.id.button_sidemenu_login);
		tenderView = menuView.findViewById(R.id.layout_sidemenu_tender);
		tenderNotesView = menuView.findViewById(R.id.layout_sidemenu_tender_notes);
		businessNotesView = menuView.findViewById(R.id.layout_sidemenu_business_notes);
		newsView = menuView.findViewById(R.id.layout_sidemenu_new);
		// These ids do not match the field names: repayment check uses layout_sidemenu_about,
		// contact us uses layout_sidemenu_more, and more uses layout_sidemenu_more1. onClick
		// switches on these same ids.
		repaymentCheckView = menuView.findViewById(R.id.layout_sidemenu_about);
		contactUsView = menuView.findViewById(R.id.layout_sidemenu_more);
		moreView = menuView.findViewById(R.id.layout_sidemenu_more1);
		phoneText = (TextView) menuView.findViewById(R.id.textview_sidemenu_phone);
	}

	private void setMenuListeners() {
		loginButton.setOnClickListener(this);
		tenderView.setOnClickListener(this);
		tenderNotesView.setOnClickListener(this);
		businessNotesView.setOnClickListener(this);
		newsView.setOnClickListener(this);
		repaymentCheckView.setOnClickListener(this);
		contactUsView.setOnClickListener(this);
		moreView.setOnClickListener(this);
	}

	private void initSlidingMenu() {
		setBehindContentView(R.layout.activity_main_tab);
		slidingMenu = getSlidingMenu();
		// The inflated menu view replaces the behind layout set just above as the menu's content.
		slidingMenu.setMenu(menuView);
		slidingMenu.setSlidingEnabled(true);

		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeEnabled(true);
		// A fade degree of 0.35 dims the menu partway while it slides. Margin touch mode opens the
		// menu only on a swipe from the screen edge, and a scroll scale of 0.5 moves the menu half
		// as far as the content.
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setBehindScrollScale(0.5f);
		slidingMenu.setBehindCanvasTransformer(canvasTransformer);

		setSlidingActionBarEnabled(true);
	}

	private void initExtras() {

	}

	private View createTabView(int position) {
		View view = inflater.inflate(R.layout.view_main_tab_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(tabIcons[position]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(tabTitles[position]);
		return view;
	}

	private void initTabs() {
		inflater = LayoutInflater.from(this);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab; each tab's fragment is placed in the
		// R.id.realtabcontent container.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		for (int i = 0, count = tabClasses.length; i < count; i++) {
			// The tab tag is its title, so the titles must be unique for the tags to tell the tabs
			// apart.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitles[i]).setIndicator(createTabView(i));
			tabHost.addTab(tabSpec, tabClasses[i], null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sidemenu_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.layout_sidemenu_about:
			// The new screen opens only when checkLoginOrRedirect returns true.
			if (SessionManager.checkLoginOrRedirect(this)) {
				Intent intent = new Intent(this, RepaymentCheckActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_sidemenu_tender_notes:
			if (SessionManager.checkLoginOrRedirect(this)) {
				Intent intent = new Intent(this, TenderListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_sidemenu_tender:
			Intent intent = new Intent(this, ProjectListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_sidemenu_business_notes:
			if (SessionManager.checkLoginOrRedirect(this)) {
				Intent businessNotesIntent = new Intent(this, BusinessNotesActivity.class);
				startActivity(businessNotesIntent);
			}
			break;
		case R.id.layout_sidemenu_new:
			startActivity(new Intent(this, NewsActivity.class));
			break;
		case R.id.layout_sidemenu_more:
			startActivity(new Intent(this, ContactUsActivity.class));
			break;
		case R.id.layout_sidemenu_more1:
			startActivity(new Intent(this, MoreActivity.class));
			break;
		}
		// This runs after every click, handled or not, including the login button, and slides the
		// menu away 310 ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				slidingMenu.showContent();
			}
		}, 310);
	}

	/**
	 * Created during construction on the main thread, so the posted runnables run on the main
	 * looper.
	 */
	private Handler handler = new Handler();

	/**
	 * Opens the side menu, or closes it when it is open.
	 */
	public void toggleMenu() {
		toggle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab_layout);
		initBase();
		initMenuView();
		initSlidingMenu();
		initExtras();
		initTabs();
		setMenuListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 5000 ms after one at 4500 ms gives 500, which is not over 1000,
			// so the activity finishes. A press at 6000 ms gives 1500, so the toast shows again
			// and the timer resets.
			if (System.currentTimeMillis() - lastBackPressTime > 1000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.lastBackPressTime = System.currentTimeMillis();

			} else {
				finish();
			}
			// Back is consumed in both branches, so the default back handling never runs here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			// A missing extra gives 0 and leaves the tab as it was. Values 1 to 3 select tabs 0 to
			// 2.
			int index = intent.getIntExtra("index", 0);
			switch (index) {
			case 1:
				tabHost.setCurrentTab(0);
				break;
			case 2:
				tabHost.setCurrentTab(1);
				break;
			case 3:
				tabHost.setCurrentTab(2);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When logged in, the button shows the stored user name and is disabled, so tapping it
		// cannot open the login screen.
		if (SessionManager.isLoggedIn(this)) {
			loginButton.setText(SharedPreferencesHelper.getString(this, SharedPreferencesHelper.Field.USER_NAME, ""));
			loginButton.setBackgroundColor(Color.TRANSPARENT);
			loginButton.setTextColor(getResources().getColor(R.color.color_6B6B6B));
			loginButton.setEnabled(false);
		} else {
			loginButton.setText("登录/注册");
			loginButton.setBackgroundResource(R.color.color_6B6B6B);
			loginButton.setTextColor(Color.BLACK);
			loginButton.setEnabled(true);
		}
        // updateChecked is not set in this class. checkUpdate's own updateRequested flag keeps the
        // request to one per instance.
        if(!updateChecked){
            checkUpdate();
        }

	}

    boolean updateChecked = false;
    boolean updateRequested = false;

    void showUpdateDialog(VersionInfo v){

        // "1" marks a forced update
        boolean forced = false;
        if("1".equals(v.getIsforce())){
            forced = true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("检测更新");
        // Uses the description when it has text, otherwise a line with the version number.
        String message = !TextUtils.isEmpty(v.getDesc()) ? v.getDesc() : "更新版本:"+v.getVerno();
        builder.setMessage(message);
        // Both buttons receive the forced flag, so their listeners can act on it.
        builder.setNegativeButton("取消", new ExitDialogClickListener(this, forced));
        builder.setPositiveButton("更新", new UpdateDownloadClickListener(this, v, forced));
        AlertDialog dialog = builder.create();
        // A forced dialog cannot be dismissed with back; only its buttons close it.
        if (forced) {
            dialog.setCancelable(false);
		}
        dialog.show();

    }
    protected void checkUpdate() {
        if (!updateRequested) {
            // Set before the call and never reset here, so later resumes send no new request.
            updateRequested = true;
            ApiService.checkVersion(this,CheckUpdateEntity.class,new MainTabUpdateCallback(this));
        }
    }

}
