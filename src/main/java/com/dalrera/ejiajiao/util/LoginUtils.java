/*
 * Drives the account's log-in life cycle against the backend. login posts the credentials. On the
 * server's code 1 it stores the first returned account, a reversibly encoded copy of the password
 * hash and the role, in that order, and only then tells the observers. autoLogin replays the
 * stored credentials, and logout clears what login stored. The DAOs are rebuilt from
 * DatabaseHelper on every call, so no reference to an earlier helper is kept.
 */
package com.dalrera.ejiajiao.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.bean.Account;
import com.dalrera.ejiajiao.bean.User;
import com.dalrera.ejiajiao.dao.Account2Dao;
import com.dalrera.ejiajiao.dao.AccountDao;
import com.dalrera.ejiajiao.dao.UserDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Observable;

import org.apache.http.Header;

/**
 * Logs in and out. Each log-in's outcome goes to the observers as a HashMap: "code" 100 on success
 * or else the server's code, and "message" the server's detail.
 */
public class LoginUtils extends Observable {

	/**
	 * Created lazily under the class lock by getInstance and kept for the life of the process.
	 */
	private static LoginUtils instance;

	public static synchronized LoginUtils getInstance() {
		if (instance == null) {
			instance = new LoginUtils();
		}
		return instance;
	}

	private AccountDao accountDao() {
		return new AccountDao(DatabaseHelper.getDatabaseHelper().getAccountDao());
	}

	private UserDao userDao() {
		return new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao());
	}

	/**
	 * Logs in with the password's 16-digit MD5. On success the account and the log-in replace the
	 * stored ones and the role is stored.
	 */
	public void login(final String name, final String md5Pwd) {
		RequestParams params = new RequestParams();
		params.put("name", name);
		params.put("pwd", md5Pwd);
		EJiaJiaoHttpClient.httpPost("/i/login.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any transport failure reaches observers as code 0 with a fixed message and no
				// server detail.
				notifyLogin(0, "网络异常");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Type type = new TypeToken<EJiaJiaoResponse<Account[]>>() {
				}.getType();
				// Null when the body is not JSON of this shape; the method then returns without
				// notifying anyone.
				EJiaJiaoResponse<Account[]> resp = JsonUtils.json2bean(responseBody, type);
				if (resp == null) {
					return;
				}
				if (resp.getCode() == 1) {
					// Only the first element of the returned array is kept. The account must be
					// stored before getUserRole runs, because that method reads it back through
					// getAccount.
					accountDao().replace(resp.getData()[0]);
					User user = new User();
					user.name = name;
					// The hash is kept encoded through DESUtil and Base64 so that autoLogin can
					// turn it back into the same 16-digit string and send it again.
					user.pwd = Base64.encodeToString(DESUtil.encrypt(md5Pwd), Base64.DEFAULT);
					userDao().replace(user);
					IdentifyUtils.getUserRole();
					// Observers are told last, so by then getAccount already returns the new
					// account.
					notifyLogin(100, resp.getDetail());
				} else {
					notifyLogin(resp.getCode(), resp.getDetail());
				}
			}
		});
	}

	private void notifyLogin(int code, String message) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("code", code);
		map.put("message", message);
		// Observable drops notifyObservers unless setChanged was called first.
		setChanged();
		notifyObservers(map);
	}

	/**
	 * Logs in again with the stored log-in, which renews the session. It may be called from any
	 * thread; the request and its outcome go through the main thread.
	 */
	public void autoLogin() {
		// Both the database read and the login call run inside the posted Runnable on the main
		// thread, not on the caller's thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				User user = UserUtils.getInstance().getUser();
				// With no stored log-in, nothing is sent and the observers hear nothing.
				if (user != null) {
					login(user.name, DESUtil.decrypt(Base64.decode(user.pwd, Base64.DEFAULT)));
				}
			}
		});
	}

	/**
	 * The stored account, or null when no one is logged in.
	 */
	public Account getAccount() {
		return accountDao().getFirst();
	}

	/**
	 * Forgets the account, the log-in and the teacher's profile.
	 */
	public void logout() {
		accountDao().replace(null);
		userDao().replace(null);
		Account2Dao.getInstance().updateTeacherBasic(null);
		Account2Dao.getInstance().updateTeacherPapers(null);
		Account2Dao.getInstance().updateTeacherTeachinfo(null);
	}
}
