/*
 * "More" settings screen with rows for push notifications, messages, update check and about, under
 * a header sized to the screen width. Each onResume requests version info through
 * ApiService.checkVersion with MoreUpdateCallback. Tapping the update row reads latestVersion,
 * which this class does not assign itself. The push checkbox starts from the stored
 * IS_NOTIFICATION value, and PushSwitchListener handles changes.
 */
package com.taldazo.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.CheckUpdateEntity;
import com.taldazo.app.ui.entity.VersionInfo;
import com.taldazo.app.ui.manager.SessionManager;
import com.taldazo.app.ui.manager.SharedPreferencesHelper;
import com.taldazo.app.ui.util.AppVersion;
import com.taldazo.app.ui.view.TopbarView;
import com.garvotia.tools.crypto.StringUtils;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	private TopbarView topbar;
	private View pushLayout;
	private CheckBox pushCheckBox;
	private View messageLayout;
	private View updateLayout;
	private View aboutLayout;
	TextView updateText;

	private int screenWidth;
	private int screenHeight;

    protected VersionInfo latestVersion;


    private void showUpdateDialog(VersionInfo v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("检测更新");
        String message = !TextUtils.isEmpty(v.getDesc()) ? v.getDesc() : "更新版本:"+v.getVerno();
        builder.setMessage(message);
        // A null listener means cancel only dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("更新", new MoreUpdateDownloadClickListener(this, v));
        AlertDialog dialog = builder.create();
        dialog.show();

    }
	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		pushLayout = findViewById(R.id.layout_push);
		pushCheckBox = (CheckBox) findViewById(R.id.cb_push);
		messageLayout = findViewById(R.id.layout_message);
		updateLayout = findViewById(R.id.layout_update);
		aboutLayout = findViewById(R.id.layout_about);
        updateText   = (TextView) findViewById(R.id.textview_update_text);
	}

	private void setupViews() {
		topbar.setCenterText("更多");
		topbar.setLeftView(true, true);

		pushLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);

        updateText.setText("");
        pushCheckBox.setEnabled(true);
        pushCheckBox.setClickable(true);
        // The default true shows notifications as on when nothing is stored.
        boolean checked = SharedPreferencesHelper.getBoolean(this,SharedPreferencesHelper.Field.IS_NOTIFICATION, true);
		pushCheckBox.setChecked(checked);
		// The listener is attached after setChecked, so setting the initial state does not fire
		// it.
		pushCheckBox.setOnCheckedChangeListener(new PushSwitchListener(this));
        // Must run before the header sizing below, which reads screenWidth.
        this.initScreenSize();
        // Scale the header to full width, keeping a 640x255 ratio
        View headerLayout = this.findViewById(R.id.layout_header);
        // The cast requires the header's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        // Example: a 1080 px wide screen gives 1080 / 640 = 1.6875, times 255 = 430.3, so the
        // height is 430.
        layoutParams.height = (int) (255 * (screenWidth / 640.0));
        headerLayout.setLayoutParams(layoutParams);

    }

    private void initScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_message:
			if (SessionManager.checkLoginOrRedirect(this)) {
				startActivity(new Intent(this, MessageCenterActivity.class));
			}
			break;
		case R.id.layout_update:
            if(latestVersion != null){
                if(!StringUtils.isEmpty(latestVersion.getVerno())){
                    // Versions are compared as floats. Example: a verno of "2.1" against a current
                    // 2.0 enters the branch; if the current version is equal or higher, nothing is
                    // shown.
                    float latest = Float.parseFloat(latestVersion.getVerno());
                    float current = AppVersion.getVersion(this);
                    if(current < latest){
                        // An isforce of "2" shows the already-latest dialog. Any other value shows
                        // the update dialog.
                        if(!"2".equals(latestVersion.getIsforce())){
                            showUpdateDialog(latestVersion);
                        }else {
                        	showLatestDialog();
                        }
                    }
                }

            } else{
                // latestVersion is still null when no version reply has been stored, so the user
                // is asked to check the network.
                showToast(R.string.please_check_network);
            }

			break;
		case R.id.layout_about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}

	}

    private void showLatestDialog() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("检测更新");
        builder.setMessage("已是最新版本");
        builder.setPositiveButton("确定", new EmptyDialogClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		initViews();
		setupViews();
	}

	@Override
	public void onResume() {
		super.onResume();
        // Runs on every resume, so returning to this screen requests the version info again.
        checkUpdate();

	}

    protected void checkUpdate() {
        ApiService.checkVersion(this,CheckUpdateEntity.class,new MoreUpdateCallback(this));
    }

}
