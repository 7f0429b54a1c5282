/*
 * Registers an account under a phone number or email address, checked by an SMS code. Tapping the
 * code label sends the SMS and starts MyThread, which posts one message per second to mUIHandler
 * to run the countdown on the label. The label text itself blocks a resend until the countdown
 * ends. Tapping register runs validate, then register, which posts the hashed password and cached
 * location from Consts. On success the activity calls LoginUtils; because it observes LoginUtils,
 * update decides the next screen, and the observer is removed again in onDestroy.
 */
package com.dalrera.ejiajiao.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.Consts;
import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.bean.USER_ROLE;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.IdentifyUtils;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.MD5;
import com.dalrera.ejiajiao.util.SendSms;
import com.dalrera.ejiajiao.util.SharedPreferenceUtil;
import com.dalrera.ejiajiao.util.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		Observer {

	/**
	 * Message type for the countdown values that MyThread sends to mUIHandler.
	 */
	private static final int GET_VeriCode_MSG = 1000;
	private TextView mRegisterBackTv, mRegisterTv, tvGetveriCode;
	private EditText mNameEt, mPWDEt1, mPWDEt2, etVerificationCode;
	private ImageView imgReceive; 											
	private SharedPreferenceUtil sp;
	private ProgressDialog progressDialog;
	/**
	 * Set in register and read by mRegisterHandler after the reply arrives. mFinalPwd holds the
	 * MD5 hash, not the typed password.
	 */
	private String mFinalName, mFinalPwd;
	private Thread nThread;
	/**
	 * ifReceiveClick compares with ==, so ifReceive must only ever be assigned one of these two
	 * field objects. It starts as accepted.
	 */
	private String receiveStr = "receive";
	private String unReceiveStr = "unReceive";
	private String ifReceive = receiveStr;
	
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.register);
		// Stores settings in the "user" preferences; the user name is saved here after a
		// successful registration.
		sp= new SharedPreferenceUtil(mContext,"user");
	}

	@Override
	public void findViewById() {
		mRegisterBackTv = (TextView) findViewById(R.id.registerBackTv);
		mNameEt = (EditText) findViewById(R.id.nameEt);
		mPWDEt1 = (EditText) findViewById(R.id.pwdEt1);
		mPWDEt2 = (EditText) findViewById(R.id.doublePwdEt1);
		mRegisterTv = (TextView) findViewById(R.id.registerTv);
		tvGetveriCode = (TextView) findViewById(R.id.tv_getvericode);
		etVerificationCode = (EditText) findViewById(R.id.et_verificationcode);
		imgReceive = (ImageView) findViewById(R.id.img_receive);
		}

	@Override
	public void initWidgets() {
		mRegisterBackTv.setOnClickListener(this);

		mRegisterTv.setOnClickListener(this);

		tvGetveriCode.setOnClickListener(this);

		imgReceive.setOnClickListener(this);

		// This observer is removed in update after a successful login, and in onDestroy.
		LoginUtils.getInstance().addObserver(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//获取验证码
		case R.id.tv_getvericode:
			// The label reads "获取验证码" only while no countdown runs; during the countdown it reads
			// "N秒后重发", so taps are ignored.
			if (tvGetveriCode.getText().toString().trim().equals("获取验证码")) {
				sendRandomCode();
			}

			break;
		case R.id.registerBackTv:
			finish();
			break;
		//响应接受软件服务协议click事件
		case R.id.img_receive:
			ifReceiveClick();
			break;
		case R.id.registerTv:
			validate();
			break;
		default:
			break;
		}
	}

	/**
	 * 响应接受软件服务协议click事件
	 */
	private void ifReceiveClick() {

		// Reference comparison, which depends on ifReceive holding one of the two field objects.
		if (ifReceive == receiveStr) {
			imgReceive.setImageResource(R.drawable.login_icon_unautologin);
			ifReceive = unReceiveStr;
		} else {
			imgReceive.setImageResource(R.drawable.login_icon_autologin);

			ifReceive = receiveStr;
		}

	}

	/**
	 * 获取验证码服务
	 */
	private void sendRandomCode() {
		SendSms sendSMS = new SendSms();
		String mobileNum = mNameEt.getText().toString().trim();
		// After trim the text is never null; isLegalPhoneNum is the check that decides.
		if (mobileNum != null && !mobileNum.equals("")
				&& StringUtils.isLegalPhoneNum(mobileNum)) {
			sendSMS.sendMobileCode(mobileNum);
			// The thread is kept in a field so onDestroy can interrupt the countdown.
			nThread = new Thread(new MyThread());
			nThread.start();

		} else {
			Toast toast = Toast.makeText(mContext, "手机号为空或格式不正确", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * 验证email、pwd
	 */
	private void validate() {
		// Lower-casing makes an email address case-insensitive and leaves phone digits unchanged.
		String strLogName = mNameEt.getText().toString().trim().toLowerCase();
		String password1 = mPWDEt1.getText().toString().trim();
		String password2 = mPWDEt2.getText().toString().trim();
		String veriCode = etVerificationCode.getText().toString().trim();

		Log.i("regist", "===veriCode = " + veriCode);

		// email验证
		if (!TextUtils.isEmpty(strLogName)) {
			if (-1 == strLogName.indexOf("@")) {
				// 不是邮箱就验证电话号码：
				if (!StringUtils.isLegalPhoneNum(strLogName)) {
					Toast toast = Toast.makeText(mContext, "手机号码不正确",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			} else {
				if (!StringUtils.isLegalEMailAddr(strLogName)) {
					Toast toast = Toast.makeText(mContext, "邮箱格式不正确",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			}

		} else {
			Toast toast = Toast.makeText(mContext, "用户名不能为空",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

		// veriCode 验证

		Log.i("regist", "veriCode = " + veriCode);
		// Checks run in this order: code present, code is exactly six digits, agreement accepted,
		// both passwords present, passwords equal. The first failure shows a message and stops.
		// For example, "12345" fails the six-digit pattern.
		if (!TextUtils.isEmpty(veriCode)) {
			if (!veriCode.matches("\\d{6}")) {
				Log.i("regist", "veriCode " + "------------- ");
				Toast toast = Toast.makeText(mContext, "验证码不正确",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			} else {
				Log.i("regist", "veriCode " + "============== ");

				if (ifReceive.equals(unReceiveStr)) {
					Toast toast = Toast.makeText(mContext, "接受软件许可及服务协议才可以注册",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				} else if (TextUtils.isEmpty(password1)
						|| TextUtils.isEmpty(password2)) {
					Toast toast = Toast.makeText(mContext, "密码不能为空",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
				Log.i("regist", "password1");

				// Both passwords were trimmed, so leading and trailing spaces do not count in this
				// comparison.
				if (password1.equals(password2)) {
					Log.i("regist", "password1" + "aaaaaaaaaaa");

					register(strLogName, password1);
				} else {

					Toast toast = Toast.makeText(mContext, "输入密码不一致",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		} else {
			Toast toast = Toast.makeText(mContext, "验证码不能为空",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}

	}

	/**
	 * 向服务器端发起注册
	 * @param name
	 * @param pwd
	 */
	private void register(String name, String pwd) {
		mFinalName = name;
		// Only the 16-character MD5 form leaves the device, and the same hash is later passed to
		// login.
		mFinalPwd = MD5.calcMD5(pwd, MD5.EncryptLength.EL_16);
		String lat = "0";
		String lng = "0";
		// If reading the cached coordinates throws, lat and lng stay "0".
		try {
			lat = String.valueOf(Consts.CUR_LAT);
			lng = String.valueOf(Consts.CUR_LNG);
		} catch (Exception e) {
		}
		RequestParams params = new RequestParams();
		params.put("email", mFinalName);
		params.put("pwd", mFinalPwd);
		// 服务器核对发到该手机号的验证码
		params.put("code", etVerificationCode.getText().toString().trim());
		params.put("lat", lat);
		params.put("lng", lng);
		params.put("province", Consts.CUR_PROVINCE);
		params.put("city", Consts.CUR_CITY);
		params.put("cityCode", Consts.CUR_CITY_CODE);
		params.put("district", Consts.CUR_DISTRICT);
		params.put("street", Consts.CUR_STREET);
		params.put("streetNumber", Consts.CUR_STREET_NUMBER);

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("正在修改密码，请稍后。。。");
		progressDialog.setProgressStyle(4);
		// Touching outside closes the dialog but does not stop the request.
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();

		EJiaJiaoHttpClient.httpPost("/i/savereg.php", params,
				mRegisterHandler);

	}

	private AsyncHttpResponseHandler mRegisterHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			// If the request fails, the dialog closes and nothing else changes, so the user can
			// tap register again.
			progressDialog.dismiss();
			Toast.makeText(mContext, "注册失败！网络异常", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			super.onSuccess(statusCode, headers, responseBody);
			Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
			}.getType();
			EJiaJiaoResponse<Object> resp = JsonUtils.json2bean(responseBody,
					type);
			// Dismissed before the parse result is checked, so the dialog also closes when the
			// body does not parse.
			progressDialog.dismiss();
			if (resp != null) {

				int code = resp.getCode();
				String message = resp.getDetail();
				Log.i("regist", "message = " + message + ", code=" + code);
				// Code 1 means the account was created. The app context is used for the toast
				// because this activity finishes right after.
				if (1 == code) {
					Toast.makeText(EJiaJiaoApp.getInstance(), message,
							Toast.LENGTH_SHORT).show();
					System.err.println("---RegisterCode---Code:" + code+ "message:"+message);
					
					// 开始登录验证
					IdentifyUtils.getUserRole();
					// Logs in with the hashed password; the outcome reaches this activity through
					// update.
					LoginUtils.getInstance()
							.login(mFinalName, mFinalPwd);

					sp.setUserName(mFinalName);
					Intent intent = new Intent();
					intent.setClass(mContext, MainParentActivity.class);
					intent.putExtra("cancel", 1);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	@Override
	public void update(Observable observable, Object data) {
		// Only LoginUtils notifications are handled. data must be a HashMap with at least two
		// entries, including "code" and "message".
		if (observable instanceof LoginUtils) {
			try {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) data;
				if (null != map && map.size() >= 2) {
					int code = (Integer) map.get("code");
					String message = (String) map.get("message");
					// 登陆成功
					if (100 == code) {
						LoginUtils.getInstance().deleteObserver(this);
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();
						// 获取用户的type
						SharedPreferences sp = EJiaJiaoApp.getInstance()
								.getSharedPreferences(USER_ROLE.STATE,
										Context.MODE_PRIVATE);
						// Only a stored state of 0 opens MainParentActivity; any other value,
						// including the default -1, just shows the message.
						int state = sp.getInt(USER_ROLE.STATE, -1);

						Intent intent = new Intent();
						if (state == 0) {
							intent.setClass(mContext, MainParentActivity.class);
							mContext.startActivity(intent);
							finish();
						} 
					} else {
						// 登陆失败，用户名或密码错误
						Toast.makeText(mContext, message, Toast.LENGTH_SHORT)
								.show();

						// Any login code other than 100 shows the server message and sends the
						// user to LoginActivity.
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
						finish();

					}
				}
			} catch (Exception e) {
				// A missing "code" (null unboxing) or a value of the wrong type ends up here and
				// shows a generic failure message.
				Toast toast = Toast.makeText(mContext, "登陆失败",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// The observer must go before the activity dies so LoginUtils does not call into a
		// destroyed screen. Interrupting breaks the countdown's sleep and ends its loop.
		LoginUtils.getInstance().deleteObserver(this);
		if (nThread != null) {
			nThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The parent call already ends this screen; starting LoginActivity makes Back lead to the
		// login screen.
		super.onBackPressed();
		Log.i("login", "register-onbackpressed");
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		startActivity(intent);
		finish();
	}



	/**
	 * Countdown sent one value per second: 99, 98 … 0, then -1, which is 101 messages over about
	 * 101 seconds.
	 */
	class MyThread implements Runnable {
		// 重发倒计时的起始秒数
		int limitSeconds = 99;

		@Override
		public void run() {
			try {
				// The bound -2 makes -1 the last value sent; -1 tells the handler to restore the
				// label.
				for (int i = limitSeconds; i > -2; i--) {

					Message msg = mUIHandler.obtainMessage();
					msg.what = GET_VeriCode_MSG;
					msg.obj = i;
					mUIHandler.sendMessage(msg);
					// An interrupt from onDestroy throws here, the exception is caught below, and
					// the loop ends.
					Thread.sleep(1000);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there and may
	 * change the label.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VeriCode_MSG:
				String second;
				second = String.valueOf(msg.obj);
				// msg.obj is the Integer from MyThread, compared here as text; for example, 42
				// becomes "42秒后重发".
				if (second.equals("-1")) {
					tvGetveriCode.setText("获取验证码");
					return;
				}
				
				tvGetveriCode.setText(second + "秒后重发");
				break;

			default:
				break;
			}
		}
	};
}
