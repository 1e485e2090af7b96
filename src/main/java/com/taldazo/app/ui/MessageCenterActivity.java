/*
 * Message center: binds an empty MessageAdapter to the list, then loads the user's messages
 * through ApiService.getMyMessage, with MessageListCallback handling the reply while a loading
 * dialog shows. Item taps go to MessageItemClickListener.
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

public class MessageCenterActivity extends BaseActivity {

	private TopbarView topbar;
	ListView listView;
	MessageAdapter<Message> adapter;

	private void initViews() {
		topbar = (TopbarView) findViewById(R.id.topbar);
		listView = (ListView) findViewById(R.id.listview_message_center_list);
		adapter = new MessageAdapter<Message>(this, new ArrayList<Message>(),
				false);
		listView.setAdapter(adapter);
	}

	private void setupViews() {
		topbar.setCenterText("消息中心");
		topbar.setLeftView(true, true);
		listView.setOnItemClickListener(new MessageItemClickListener(this));
	}

	private void loadMessages() {
		showLoadingDialog();
		ApiService.getMyMessage(MessageCenterActivity.this, MessagesEntity.class, new MessageListCallback(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		initViews();
		setupViews();
		// Called after the top bar and list are set up and before the load starts.
		initBaseView();
		loadMessages();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
