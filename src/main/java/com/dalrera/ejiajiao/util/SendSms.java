/*
 * Asks the backend to text a code to a phone. A type field tells registration from password reset,
 * and both public methods share one post.
 */
package com.dalrera.ejiajiao.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;

/**
 * Has the backend text a verification code of its own making to a phone; the registration or the
 * password reset then sends the code typed in, which the backend checks against that phone.
 */
public class SendSms {

	public void sendMobileCode(String phone) {
		send(phone, "register");
	}

	public void sendResetPwdMobileCode(String phone) {
		send(phone, "resetpwd");
	}

	private void send(String phone, String type) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("type", type);
		// The bare handler does nothing with the reply, so callers learn neither success nor
		// failure from here.
		EJiaJiaoHttpClient.httpPost("/i/sendsms.php", params, new AsyncHttpResponseHandler());
	}
}
