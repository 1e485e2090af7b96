/*
 * Collects a real name and an ID card number and submits them for identity verification. Clicking
 * the submit button runs submit, which checks the inputs in order and stops at the first failure
 * with a message. Only when every check passes does it show the loading dialog and call
 * ApiService.authTruename, with RealNameAuthCallback handling the reply.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldazo.app.R;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.BaseEntity;
import com.taldazo.app.ui.util.IdCardUtil;
import com.taldazo.app.ui.view.TopbarView;
import com.garvotia.tools.crypto.StringUtils;

import java.util.regex.Pattern;

/**
 * 用户实名认证页面。
 *
 */
public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText nameInput;
	private EditText identityNumberInput;
	private Button submitButton;
	private IdCardUtil validator;
	private TopbarView topbar;
	
	private boolean isChineseName(String str){
		// matches() requires the whole name to be one or more characters between U+0391 and
		// U+FFE5, a range that covers CJK ideographs. "张三" passes, while "Zhang", or a name
		// containing a space or an ASCII digit, fails.
		Pattern pattern = Pattern.compile("[\u0391-\uFFE5]+$");
	    return pattern.matcher(str).matches();
	}
	
	private void initValidator(){
		validator = new IdCardUtil();
	}
	
	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		nameInput = (EditText) findViewById(R.id.edittext_register_username);
		identityNumberInput= (EditText) findViewById(R.id.edittext_register_phone);
		submitButton= (Button) findViewById(R.id.button_register);
	}

	private void setupViews() {
		topbar.setCenterText("实名认证");//实名认证──标题设置
		topbar.setLeftView(true,true);//实名认证──返回按钮的监听事件
		submitButton.setOnClickListener(this);
	}
	//方法是分步设计的   首先  判断成功那就提交
	private void submit(){
		String name = nameInput.getText().toString().trim();
		// The field with the phone id holds the ID card number.
		String identityNumber = identityNumberInput.getText().toString().trim();
		
		if(TextUtils.isEmpty(name)){//判断信息
			showMessage("请输入您的真实姓名");
			return;
		}
		if (!isChineseName(name)) {
			showMessage("请输入您的中文姓名");
			return;
			}
		if(TextUtils.isEmpty(identityNumber) ){
			showMessage("请输入您的身份证号");
			return;
		}
		
		// The validator returns an empty string for a valid number and an error text otherwise,
		// which is shown as it is.
		String identityResult = validator.isValid(identityNumber);
		if (StringUtils.isEmpty(identityResult)) {//验证身份证合法性
			
		}else {
			showMessage(identityResult);
			return;
		}
		
		// The loading dialog appears only after every check has passed, so a rejected input never
		// starts a request.
		showLoadingDialog();
		ApiService.authTruename(this, name, identityNumber, BaseEntity.class, new RealNameAuthCallback(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the submit button is registered with this listener, and any other id is ignored.
		case R.id.button_register:
			submit();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name_auth);
		
		initValidator();
		initViews();
		setupViews();
	}
}
