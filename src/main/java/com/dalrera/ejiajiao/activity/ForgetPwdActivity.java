/*
 * Resets a forgotten password with an SMS code. The get-code label asks SendSms to send a code and
 * starts a countdown thread that posts each second to mUIHandler, which rewrites the label. Clicks
 * on the label only act while it reads "获取验证码", so the countdown blocks resending. Submit runs
 * validate, which checks the inputs and then calls forgetPwd to post the reset under a progress
 * dialog. The activity registers as a LoginUtils observer in initWidgets and unregisters in
 * onDestroy, where it also interrupts the countdown thread.
 */
package com.dalrera.ejiajiao.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.MD5;
import com.dalrera.ejiajiao.util.SendSms;
import com.dalrera.ejiajiao.util.SharedPreferenceUtil;
import com.dalrera.ejiajiao.util.StringUtils;

import java.lang.reflect.Type;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

/** 忘记密码 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, Observer{
	
	private TextView mBackTv;
	private EditText mNameEt;
	private EditText mPWDEt1;
	private EditText mPWDEt2;
	private TextView tv_submit;
	private TextView tvGetveriCode;
	private EditText etVerificationCode;
	
	private String mFinalName;
	
	private String mFinalPwd;
	private TextView tvReceive;
	private ProgressDialog progressDialog;
	private static final int GET_VeriCode_MSG = 1000;
	private Thread nThread;
	/**
	 * Created on the main thread, so handleMessage runs there and can change views the countdown
	 * thread must not touch.
	 */
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VeriCode_MSG:
				String seconds = String.valueOf(msg.obj);
				// The value -1 is the final tick; it restores "获取验证码", which is the text onClick
				// checks before allowing another request.
				if(!seconds.equals("-1")){
					tvGetveriCode.setText(seconds + "秒后重发");
				}else{
					tvGetveriCode.setText("获取验证码");
				}
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.forget_pwd);
	}

	@Override
	public void findViewById() {
		mBackTv = (TextView) findViewById(R.id.forgetBackTv);
		mNameEt = (EditText) findViewById(R.id.nameEt);
		mPWDEt1 = (EditText) findViewById(R.id.pwdEt1);
		mPWDEt2 = (EditText) findViewById(R.id.doublePwdEt1);
		tv_submit = (TextView)findViewById(R.id.tv_submit);
		tvGetveriCode = (TextView)findViewById(R.id.tv_getvericode);
		etVerificationCode = (EditText)findViewById(R.id.et_verificationcode);
	}

	@Override
	public void initWidgets() {
		mBackTv.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tvGetveriCode.setOnClickListener(this);
		LoginUtils.getInstance().addObserver(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetBackTv:
			finish();
			break;
		case R.id.tv_getvericode:
			// The label text works as the lock, so no request is sent while the countdown is
			// running.
			if(tvGetveriCode.getText().toString().trim().equals("获取验证码")){
				sendRandomCode();
			}
			break;
		case R.id.tv_submit:
			validate();
			break;
		default:
			break;
		}
	}

	private void sendRandomCode() {
		SendSms sendSMS = new SendSms();
		String phone = mNameEt.getText().toString().trim();
		// A code is requested only for a legal phone number, even though validate also accepts
		// email names.
		if(phone != null && !(phone.equals("")) && StringUtils.isLegalPhoneNum(phone)){
			sendSMS.sendResetPwdMobileCode(phone);
			// The countdown starts as soon as the request is issued, whatever the outcome of the
			// send.
			nThread = new Thread(new MyThread());
			nThread.start();
		}else{
			Toast.makeText(mContext, "手机号为空或格式不正确", Toast.LENGTH_LONG).show();
		}
	}
	
	class MyThread implements Runnable{
		int limitSeconds = 99;
		@Override
		public void run() {
			try {
				// Counts from 99 down to -1 inclusive: 101 messages one second apart, from
				// "99秒后重发" through "0秒后重发", then the reset at about 100 seconds.
				for (int i = limitSeconds; i > -2; i--) {
					Message message = mUIHandler.obtainMessage();
					message.what = GET_VeriCode_MSG;
					message.obj = i;
					mUIHandler.sendMessage(message);

					// An interrupt from onDestroy throws here and ends the loop through the catch.
					Thread.sleep(1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void forgetPwd() {
		// Lower-cased the same way as in validate, so the name that was checked is the name sent
		// and saved.
		final String phoneno = mNameEt.getText().toString().trim().toLowerCase();
		String pwd1 = mPWDEt1.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.put("phoneno", phoneno);// 用户名
		// Only the first password field is sent; the second one is just compared in validate.
		params.put("pwd1", MD5.calcMD5(pwd1, MD5.EncryptLength.EL_16));
		// 服务器核对发到该手机号的验证码
		params.put("code", etVerificationCode.getText().toString().trim());
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在修改密码，请稍后。。。");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Touching outside hides the dialog but the request continues, and both callbacks still
		// call dismiss.
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		EJiaJiaoHttpClient.httpPost("/i/forgetpwd.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						Toast.makeText(mContext, "修改失败，您的网络状况不太好，请稍后再试。。。", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
						}.getType();
						EJiaJiaoResponse<Object> eJiaJiaoResponse = JsonUtils
								.json2bean(responseBody, type);
						// The dialog is closed before the reply is checked, so it disappears even
						// when parsing returns null.
						progressDialog.dismiss();
						if (eJiaJiaoResponse != null) {
							if (eJiaJiaoResponse.getCode() == 1) {
								// On success the account name is saved under "user" in the shared
								// preferences.
								SharedPreferenceUtil sp = new SharedPreferenceUtil(mContext,"user");
								sp.setUserName(phoneno);
								Toast toast = Toast.makeText(mContext, "修改密码成功", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								finish();
							}else{
								// Any other code shows the server's detail text and keeps the
								// screen open for another try.
								Toast toast = Toast.makeText(mContext, eJiaJiaoResponse.getDetail(), Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
					}
				}
		});
	}
	
	/**
	 * Checks run in order (name, its format, code, passwords), and the first failure shows a toast
	 * and sends nothing. For example, code "12345" fails the six-digit check before the passwords
	 * are examined.
	 */
	private void validate() {
		String strLogName = mNameEt.getText().toString().trim().toLowerCase();
		String password1 = mPWDEt1.getText().toString().trim();
		String password2 = mPWDEt2.getText().toString().trim();
		String veriCode = etVerificationCode.getText().toString().trim();
		// 检查
		if (!TextUtils.isEmpty(strLogName)) {
			// Names without '@' are checked as phone numbers, names with '@' as email addresses.
			if ( -1 == strLogName.indexOf("@") ) {
				if (!StringUtils.isLegalPhoneNum(strLogName)) {
					Toast.makeText(mContext, "手机号码不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				if (!StringUtils.isLegalEMailAddr(strLogName)) {
					Toast.makeText(mContext, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			if(!TextUtils.isEmpty(veriCode)){
				// matches needs the whole string to be digits, so "123456" passes while "1234567"
				// and "12a456" fail.
				if(!veriCode.matches("\\d{6}")){
					Log.i("regist", "veriCode ------------- ");
					Toast toast = Toast.makeText(mContext, "验证码不正确", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}else{
					if (!TextUtils.isEmpty(password1) && !TextUtils.isEmpty(password2)) {
						if(password1.equals(password2)){
							forgetPwd();
						}else{
							Toast.makeText(mContext, "输入密码不一致", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast toast = Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			Toast.makeText(mContext, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * LoginUtils notifications are ignored; the registration only has to be undone in onDestroy.
	 */
	@Override
	public void update(Observable observable, Object data) {
		
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops LoginUtils from keeping this activity, and the interrupt stops posts
		// to a closed screen.
		LoginUtils.getInstance().deleteObserver(this);
		if (nThread != null) {
			nThread.interrupt();
		}
		super.onDestroy();
	}
}
