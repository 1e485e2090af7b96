/*
 * Runnable that uploads params with a token through the shared HTTP helper and reports back
 * through a Handler. It sends what 0 with the raw response when the status is "0", and otherwise
 * what 9999 with a fixed failure text.
 */
package com.garvotia.net;

import android.os.Handler;
import android.os.Message;

import com.garvotia.tools.json.JsonUtil;
import com.garvotia.tools.http.HttpClientHelper;

import java.util.Map;

public class SignUploadTask implements Runnable {
	private String url;
	private String token;
	private Handler handler;
	private Map params;
	
	public SignUploadTask(String url, String token, Handler handler, Map params) {
		super();
		this.url = url;
		this.token = token;
		this.handler = handler;
		this.params = params;
	}

	@Override
	public void run() {
		String response = HttpClientHelper.getInstance().uploadFile(url, token, params);
		String status = JsonUtil.getStatus(response);
		Message message = new Message();
		// The status is compared as the exact string "0", so any other text, even "00", takes the
		// failure branch.
		if(status.equals("0")){
			message.what = 0;
			message.obj = response;
		}else{
			message.what = 9999;
			message.obj = "上传签名失败，请稍后重试...";
		}
		handler.sendMessage(message);
	}

}
