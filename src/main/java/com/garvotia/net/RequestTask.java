package com.garvotia.net;

import android.os.Handler;
import android.os.Message;

import com.garvotia.entity.base.BaseResponse;
import com.garvotia.tools.Iso8583Helper;
import com.garvotia.tools.json.JsonUtil;
import com.garvotia.tools.http.HttpClientHelper;

/**
 * Runnable that posts a JSON body and reports the outcome to the handler as one Message; run()
 * does blocking network I/O, so run it off the main thread.
 */
public class RequestTask implements Runnable {
	private String url;
	private String requestBody;
	private Handler handler;
	
	public RequestTask(String url, Handler handler, String requestBody) {
		super();
		this.url = url;
		this.handler = handler;
		this.requestBody = requestBody;
	}

	@Override
	public void run() {
		// The handler receives the Message on its own Looper thread, so the callback may update UI
		// even when this runs on a worker thread.
		String response = HttpClientHelper.getInstance().postJson(url, requestBody);
		
		// A failed post or a body with no "Code" field yields "", which goes to the last branch.
		String code = JsonUtil.getJsonField(response, "Code");
		Message message = new Message();
		// Success uses what = 0 with the parsed entity as obj. Every other branch puts a String in
		// obj, so receivers must check what before casting obj.
		if(code.equals(BaseResponse.CODE_OK)){
			message.what = 0;
			message.obj = Iso8583Helper.parseEntity(response);
		}else if("03".equals(code)){//商户未登记
			// what carries the numeric value of the code, e.g. "55" gives 55, so handlers can
			// switch on it.
			message.what = Integer.parseInt(code);
			message.obj = "商户未登记";
		}else if("55".equals(code)){//密码错误，请重试
			message.what = Integer.parseInt(code);
			message.obj = "密码错误，请重试";
		}else if("14".equals(code)){//无效卡号，请联系发卡行
			message.what = Integer.parseInt(code);
			message.obj = "无效卡号，请联系发卡行";
		}else if("15".equals(code)){//此卡不能受理
			message.what = Integer.parseInt(code);
			message.obj = "此卡不能受理";
		}else if("22".equals(code)){//操作有误，请重新操作
			message.what = Integer.parseInt(code);
			message.obj = "操作有误，请重新操作";
		}else if("31".equals(code)){//银联不支持的银行
			message.what = Integer.parseInt(code);
			message.obj = "银联不支持的银行";
		}else if("38".equals(code)){//密码错误次数超限
			message.what = Integer.parseInt(code);
			message.obj = "密码错误次数超限";
		}else if("51".equals(code)){//余额不足请查询
			message.what = Integer.parseInt(code);
			message.obj = "余额不足请查询";
		}else if("61".equals(code)){//超出取款金额限制
			message.what = Integer.parseInt(code);
			message.obj = "超出取款金额限制";
		}else if("75".equals(code)){//密码错误次数超限
			message.what = Integer.parseInt(code);
			message.obj = "密码错误次数超限";
		}else{
			// Codes with no fixed text use the server's "m_sMessage". A code that is not an
			// integer, or none, is sent as -1.
			message.what = code.matches("\\d+") ? Integer.parseInt(code) : -1;
			message.obj = JsonUtil.getJsonField(response, "m_sMessage");
		}
		handler.sendMessage(message);
	}

}
