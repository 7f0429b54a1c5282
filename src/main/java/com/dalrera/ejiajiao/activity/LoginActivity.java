/*
 * Checks that both fields are filled, lowercases the name, hashes the password with MD5.calcMD5 at
 * length EL_16 and hands both to the shared LoginUtils. The answer arrives later through update,
 * since this screen registers as an observer in initWidgets and unregisters in onDestroy. On
 * success, the lowercased name is saved to the user preferences so the next visit prefills it, and
 * the stored account's role picks where to go next.
 */
package com.dalrera.ejiajiao.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.util.LoginUtils;
import com.dalrera.ejiajiao.util.MD5;
import com.dalrera.ejiajiao.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 登录. A teacher gets the teacher home. A parent gets RESULT_OK where the screen was opened for a
 * result (extra backuri "1"), and otherwise the parent home.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Observer {

	/** A home replaces the screens below it, so one home is in the task. */
	private static final int HOME_FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

	private EditText mNameEt;
	private EditText mPwdEt;
	/**
	 * Preferences file named user; it keeps the last name that logged in.
	 */
	private SharedPreferenceUtil sp;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_login);
		// Created here rather than in initWidgets; this works because BaseActivity assigns
		// mContext before it calls setContentLayout.
		sp = new SharedPreferenceUtil(mContext, "user");
	}

	@Override
	public void findViewById() {
		initTitleBar("登录");
		mNameEt = (EditText) findViewById(R.id.et_username);
		mPwdEt = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	public void initWidgets() {
		mNameEt.setText(sp.getUserName());
		// Registered only after the views exist, because update reads mNameEt.
		LoginUtils.getInstance().addObserver(this);
	}

	@Override
	protected void onDestroy() {
		// Without this, the shared LoginUtils would keep notifying, and holding a reference to, a
		// closed screen.
		LoginUtils.getInstance().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			// Lowercased, so the name sent and the name saved on success are the same however it
			// was typed.
			String name = mNameEt.getText().toString().trim().toLowerCase();
			String pwd = mPwdEt.getText().toString().trim();
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
				Toast.makeText(mContext, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			LoginUtils.getInstance().login(name, MD5.calcMD5(pwd, MD5.EncryptLength.EL_16));
			break;
		case R.id.tv_register:
			// Register comes back here by itself.
			startActivity(new Intent(mContext, RegisterActivity.class));
			finish();
			break;
		case R.id.tv_forget:
			startActivity(new Intent(mContext, ForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> map = (HashMap<String, Object>) data;
		// Code 100 is success; any other code shows the server's message and leaves the screen
		// open for another try.
		if ((Integer) map.get("code") != 100) {
			Toast.makeText(mContext, (String) map.get("message"), Toast.LENGTH_SHORT).show();
			return;
		}
		// Saved only on success, so a failed name never replaces the stored one.
		sp.setUserName(mNameEt.getText().toString().trim().toLowerCase());
		// Role 1 opens the teacher home; every other role takes the parent path.
		if (LoginUtils.getInstance().getAccount().getRole() == 1) {
			startActivity(new Intent(mContext, MainTeacherActivity.class).addFlags(HOME_FLAGS));
		} else if ("1".equals(getIntent().getStringExtra("backuri"))) {
			// No screen is started; finishing returns the caller to its own screen with RESULT_OK.
			setResult(RESULT_OK);
		} else {
			startActivity(new Intent(mContext, MainParentActivity.class).addFlags(HOME_FLAGS));
		}
		finish();
	}
}
