/*
 * Lists the latest news messages. onCreate binds an initially empty MessageAdapter, sets the
 * title, back button and item-click listener, and prepares the loading dialog. It then requests
 * the news from ApiService, whose reply goes to NewsListCallback.
 */
package com.taldazo.app.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.taldazo.app.R;
import com.taldazo.app.ui.adapter.MessageAdapter;
import com.taldazo.app.ui.api.ApiService;
import com.taldazo.app.ui.entity.Message;
import com.taldazo.app.ui.entity.MessagesEntity;
import com.taldazo.app.ui.view.TopbarView;

import java.util.ArrayList;

public class NewsActivity extends BaseActivity {

	private TopbarView topbar;
	ListView listView;
	MessageAdapter<Message> adapter;
	
	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		listView=(ListView) findViewById(R.id.listview_message_center_list);
		// The adapter starts with an empty list, so the list stays blank until the request
		// answers.
		adapter=new MessageAdapter<Message>(this, new ArrayList<Message>(), false);
		adapter.setHideContent(true);
		listView.setAdapter(adapter );
	}

	private void setupViews() {
		topbar.setCenterText("最新动态");//最新动态──标题设置
		topbar.setLeftView(true, true);//最新动态──返回按钮的监听事件
		listView.setOnItemClickListener(new NewsItemClickListener(this));
	}

	
	// 获取最新动态的消息列表
	private void loadMessages() {
		showLoadingDialog();// 显示加载框
		ApiService.getLatestNews(this, MessagesEntity.class, new NewsListCallback(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		initViews();//初始化视图
		setupViews();//设置视图
		// The loading dialog is initialised before loadMessages shows it.
		initLoadingDialog();
		loadMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
