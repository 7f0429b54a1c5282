package com.dalrera.ejiajiao.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;

/**
 * Has the backend text a verification code to a phone.
 */
public class SendSms {

	public void sendMobileCode(String code, String phone) {
		send(phone, "您的注册验证码是" + code + "，请勿告诉他人。");
	}

	public void sendResetPwdMobileCode(String code, String phone) {
		send(phone, "您正在重置密码，验证码是" + code + "，请勿告诉他人。");
	}

	private void send(String phone, String text) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("text", text);
		EJiaJiaoHttpClient.httpPost("/i/sendsms.php", params, new AsyncHttpResponseHandler());
	}
}
