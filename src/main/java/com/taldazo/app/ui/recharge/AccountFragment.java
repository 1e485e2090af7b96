/*
 * Shows the account tab: a greeting, the available balance and two totals, plus a set of entries
 * that each open another screen. The view is inflated once and reused. Each onResume() checks the
 * session. When logged in, it requests account data, which AccountCallback stores in accountEntity
 * before calling updateAccountInfo(true); otherwise it shows the logged-out layout with zeroed
 * fields. Clicks on the body views go to onClick(), which dispatches on view id. The top bar's
 * buttons use their own listeners, and confirming logout clears the session and reruns onResume().
 */
package com.taldazo.app.ui.recharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.BaseActivity;
import com.taldazo.app.ui.BindCardActivity;
import com.taldazo.app.ui.BusinessNotesActivity;
import com.taldazo.app.ui.JiaXiActivity;
import com.taldazo.app.ui.LoginActivity;
import com.taldazo.app.ui.MyBankCardActivity;
import com.taldazo.app.ui.MyRedpaperActivity;
import com.taldazo.app.ui.RealNameAuthActivity;
import com.taldazo.app.ui.RegisterActivity;
import com.taldazo.app.ui.RepaymentCheckActivity;
import com.taldazo.app.ui.ResetPasswordActivity;
import com.taldazo.app.ui.SetPayPwdActivity;
import com.taldazo.app.ui.TenderListActivity;
import com.taldazo.app.ui.WithDrawActivity;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.AccountEntity;
import com.taldazo.app.ui.entity.AcountInfo;
import com.taldazo.app.ui.manager.SessionManager;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.manager.SharedPreferencesHelper.Field;
import com.taldazo.app.ui.view.TopbarView;
import com.garvotia.tools.crypto.StringUtils;

public class AccountFragment extends Fragment implements OnClickListener {

	/**
	 * Inflated once and kept for the fragment's life, so the view fields below stay bound to it
	 * across view recreation.
	 */
	private View rootView;
	private TopbarView topbar;
	private TextView usernameText; // 用户名
	private TextView leftAmountText;// 余额
	private Button businessNotesButton; // 交易笔记
	private Button withdrawButton; // 提现
	private TextView totalOutText;
	private TextView totalInText;

	private View loginLayout;
	private Button loginButton;
	private Button registerButton;

	private View myInvestsLayout; // 我的投资
	private View repaymentPlanLayout;
	private View businessNotesLayout;
	private View myBankCardLayout;
	private View redPaperLayout;
	private View resetLoginPasswordLayout;
	private View resetWithdrawPasswordLayout;
	private View friendInviteLayout;
	private Button logoutButton;
	/**
	 * Last accepted account reply, set by AccountCallback; updateAccountInfo(true) reads it and
	 * needs it non-null.
	 */
	protected AccountEntity accountEntity;
	private View jiaxiLayout;// 加息券

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates and wires the layout; later calls reuse rootView, so findViews()
		// and bindListeners() run only once.
		if (rootView == null) {
			// Inflated without a parent; the fragment manager attaches the returned view.
			rootView = inflater.inflate(R.layout.fragment_page2, null);
			initData();
			findViews();
			// Listeners are bound before any data arrives; account data is loaded later in onResume(),
			// not here.
			bindListeners();
		} else {
			// A view can have only one parent, so the cached view is detached from its old
			// container before it is returned; Android throws if a view that still has a parent is
			// added again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
	}

	/**
	 * Needs findViews() to have run first, since every field used here is set there. The
	 * friend-invite row and the business-notes button are hidden here but still get the click
	 * listener.
	 */
	private void bindListeners() {
		this.topbar.setCenterImageVisible();
		this.topbar.setLeftMenuVisible();
		this.topbar.setLeftClickListener(new AccountMenuClickListener(this));
		this.topbar.setRightVisible(true);
		this.topbar.setRightClickListener(new AccountMessageClickListener(this));

		this.friendInviteLayout.setVisibility(View.GONE);
		this.businessNotesButton.setVisibility(View.GONE);
		this.businessNotesButton.setOnClickListener(this);
		this.withdrawButton.setOnClickListener(this);
		this.myInvestsLayout.setOnClickListener(this);
		this.repaymentPlanLayout.setOnClickListener(this);
		this.businessNotesLayout.setOnClickListener(this);
		this.myBankCardLayout.setOnClickListener(this);
		this.redPaperLayout.setOnClickListener(this);
		this.resetLoginPasswordLayout.setOnClickListener(this);
		this.resetWithdrawPasswordLayout.setOnClickListener(this);
		this.friendInviteLayout.setOnClickListener(this);
		this.logoutButton.setOnClickListener(this);
		this.loginLayout.setOnClickListener(this);
		this.loginButton.setOnClickListener(this);
		this.registerButton.setOnClickListener(this);
		this.jiaxiLayout.setOnClickListener(this);
	}

	/**
	 * Looks up each view by id in rootView; the casts assume the layout's views have these types.
	 */
	private void findViews() {
		topbar = (TopbarView) rootView.findViewById(R.id.topbar);
		usernameText = (TextView) rootView
				.findViewById(R.id.textview_username);
		leftAmountText = (TextView) rootView
				.findViewById(R.id.textview_left_amount);
		businessNotesButton = (Button) rootView
				.findViewById(R.id.button_business_notes);
		withdrawButton = (Button) rootView
				.findViewById(R.id.button_my_account_withdraw);
		totalOutText = (TextView) rootView.findViewById(R.id.textview_total_out);
		totalInText = (TextView) rootView.findViewById(R.id.textview_total_in);

		this.myInvestsLayout = rootView.findViewById(R.id.layout_my_invests);
		this.repaymentPlanLayout = rootView
				.findViewById(R.id.layout_repayment_plan);
		this.businessNotesLayout = rootView
				.findViewById(R.id.layout_business_notes);
		this.myBankCardLayout = rootView.findViewById(R.id.layout_my_bank_card);
		this.redPaperLayout = rootView.findViewById(R.id.layout_red_paper);
		this.resetLoginPasswordLayout = rootView
				.findViewById(R.id.layout_reset_login_password);
		this.resetWithdrawPasswordLayout = rootView
				.findViewById(R.id.layout_reset_withdraw_password);
		this.friendInviteLayout = rootView
				.findViewById(R.id.layout_friend_invite);
		logoutButton = (Button) rootView.findViewById(R.id.button_logout);

		loginLayout = rootView.findViewById(R.id.layout_login_register);
		loginButton = (Button) rootView.findViewById(R.id.button_login);
		registerButton = (Button) rootView.findViewById(R.id.button_register);

		jiaxiLayout = rootView.findViewById(R.id.layout_jiaxi);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the one LogoutConfirmListener forces, so the layout
		// follows the current session state.
		if (SessionManager.isLoggedIn(getActivity())) {
			this.loginLayout.setVisibility(View.GONE);
			this.logoutButton.setVisibility(View.VISIBLE);
			initData();
			// The request goes out on each resume while logged in; the fields keep their old text
			// until AccountCallback receives an accepted reply.
			loadAccount();
		} else {
			this.loginLayout.setVisibility(View.VISIBLE);
			this.logoutButton.setVisibility(View.GONE);
			// With false, updateAccountInfo() never reads accountEntity, so a null entity is fine
			// on this path.
			updateAccountInfo(false);
		}
	}

	/**
	 * The cast assumes the host activity is a BaseActivity; AccountCallback uses this to hide the
	 * loading indicator.
	 */
	final BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	/**
	 * Only starts the request; no loading indicator is shown here, though AccountCallback hides
	 * one on either outcome.
	 */
	private void loadAccount() {
		ApiService.getAccountInfo(getActivity(), AccountEntity.class,
				new AccountCallback(this));
	}

	/**
	 * With true, fills the fields from accountEntity.getData(); with false, writes placeholder
	 * text and zeros without touching accountEntity.
	 */
	protected void updateAccountInfo(boolean loggedIn) {
		if (loggedIn) {
			AcountInfo info = this.accountEntity.getData();
			this.usernameText.setText("尊敬的" + info.getUname() + ",您的账户余额：");
			// The balance is the raw value followed by "元", e.g. a value of 1200.50 shows as
			// 1200.50元.
			this.leftAmountText.setText(info.getAvaibalance() + "元");
			// An empty first total falls back to "0", while the second total below is set as
			// given.
			if (!StringUtils.isEmpty(info.getLjtz())) {
				this.totalOutText.setText(info.getLjtz());
			} else {
				this.totalOutText.setText("0");
			}
			this.totalInText.setText(info.getLjsy());
		} else {
			this.usernameText.setText("尊敬的    ,您的账户余额：");
			this.leftAmountText.setText("0元");
			this.totalOutText.setText("0");
			this.totalInText.setText("0");
		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the id of the clicked view; ids not listed here are ignored.
		switch (view.getId()) {
		case R.id.button_register:
			Intent registerIntent = new Intent(this.getActivity(), RegisterActivity.class);
			this.getActivity().startActivity(registerIntent);
			break;
		case R.id.button_login:
			Intent intent = new Intent(this.getActivity(), LoginActivity.class);
			this.getActivity().startActivity(intent);
			break;
		case R.id.button_my_account_withdraw:
			// Both flags come from shared preferences with a default of false, so a user with no
			// stored flags is sent to real-name authentication first.
			boolean isBindCard = SharedPreferencesHelper.getBoolean(
					getActivity(), Field.IS_BIND_CARD, false);
			// Picks the screen in order: a bound card opens withdrawal; otherwise a missing
			// real-name check opens that check; otherwise card binding opens.
			if (isBindCard) {
				this.getActivity()
						.startActivity(new Intent(this.getActivity(),
								WithDrawActivity.class));
			} else {
				boolean isRealName = SharedPreferencesHelper.getBoolean(
						getActivity(), Field.IS_REAL_NAME, false);
				if (!isRealName) {
					this.getActivity()
					.startActivity(new Intent(this.getActivity(),
							RealNameAuthActivity.class));
				}else{
					this.getActivity()
					.startActivity(new Intent(this.getActivity(),
							BindCardActivity.class));
				}
				
			}
			break;
		case R.id.button_business_notes:
			this.getActivity()
					.startActivity(new Intent(this.getActivity(),
							BusinessNotesActivity.class));
			break;
		case R.id.layout_my_invests:
			this.getActivity()
					.startActivity(new Intent(this.getActivity(),
							TenderListActivity.class));
			break;
		case R.id.layout_repayment_plan:
			this.getActivity()
					.startActivity(new Intent(this.getActivity(),
							RepaymentCheckActivity.class));
			break;
		case R.id.layout_business_notes:
			this.getActivity()
					.startActivity(new Intent(this.getActivity(),
							BusinessNotesActivity.class));
			break;
		case R.id.layout_my_bank_card:
			this.getActivity()
					.startActivity(new Intent(this.getActivity(),
							MyBankCardActivity.class));
			break;
		case R.id.layout_red_paper:
			this.getActivity()
					.startActivity(new Intent(this.getActivity(),
							MyRedpaperActivity.class));
			break;
		case R.id.layout_jiaxi:
			Intent jiaxiIntent = new Intent(this.getActivity(), JiaXiActivity.class);
			this.getActivity().startActivity(jiaxiIntent);
			break;
		case R.id.layout_reset_login_password:
			this.getActivity()
					.startActivity(new Intent(this.getActivity(),
							ResetPasswordActivity.class));
			break;
		case R.id.layout_reset_withdraw_password:
			this.getActivity().startActivity(new Intent(this.getActivity(), SetPayPwdActivity.class));
			break;
		case R.id.layout_friend_invite:
			this.getActivity()
					.startActivity(new Intent(this.getActivity(),
							MyBankCardActivity.class));
			break;
		case R.id.button_logout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
			// setIconAttribute exists only from API level 11 (Honeycomb), so older devices get the
			// fixed alert drawable instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				builder.setIconAttribute(android.R.attr.alertDialogIcon);
			}else{
				builder.setIcon(android.R.drawable.ic_dialog_alert);
			}
			
			builder.setTitle("提示");
			builder.setMessage("您确定注销吗？");
			// Confirming clears the session and reruns onResume() through LogoutConfirmListener;
			// cancelling only closes the dialog.
			builder.setPositiveButton("确定", new LogoutConfirmListener(this));
			builder.setNegativeButton("取消", new LogoutCancelListener(this));
			// The back key can dismiss the dialog, which leaves the session as it is.
			builder.setCancelable(true);
			builder.show();
			break;
		}
	}
}
