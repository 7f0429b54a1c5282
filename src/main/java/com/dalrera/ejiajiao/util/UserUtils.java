/*
 * Reads the session kept by LoginUtils and, when asked, sends the user to the log-in screen
 * instead. Every call reads the database afresh, so it follows log-ins and log-outs without state
 * of its own.
 */
package com.dalrera.ejiajiao.util;

import android.content.Context;
import android.content.Intent;

import com.dalrera.ejiajiao.activity.LoginActivity;
import com.dalrera.ejiajiao.bean.Account;
import com.dalrera.ejiajiao.bean.User;
import com.dalrera.ejiajiao.dao.UserDao;
import com.dalrera.ejiajiao.db.DatabaseHelper;

/**
 * The logged-in user's session, for the requests that need one.
 */
public class UserUtils {

	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static UserUtils instance;

	public static synchronized UserUtils getInstance() {
		if (instance == null) {
			instance = new UserUtils();
		}
		return instance;
	}

	/**
	 * The stored account's session id, or null when no one is logged in.
	 */
	public String getSessionId() {
		Account account = LoginUtils.getInstance().getAccount();
		return account == null ? null : account.getSession_id();
	}

	/**
	 * As getSessionId, and opens the log-in screen when no one is logged in.
	 */
	public String getSessionIdOrLogin(Context context) {
		Account account = CheckLogin(context, true);
		// Still returns null after starting LoginActivity, so the caller must handle the null.
		return account == null ? null : account.getSession_id();
	}

	/**
	 * The stored account, or null; with toLogin the log-in screen opens when it is null.
	 */
	public Account CheckLogin(Context context, boolean toLogin) {
		Account account = LoginUtils.getInstance().getAccount();
		// The screen opens only when both hold; with toLogin false, a missing account just comes
		// back as null.
		if (account == null && toLogin) {
			context.startActivity(new Intent(context, LoginActivity.class));
		}
		return account;
	}

	/**
	 * The stored log-in, or null.
	 */
	public User getUser() {
		// A new UserDao wraps the helper's DAO on each call and returns its first row.
		return new UserDao(DatabaseHelper.getDatabaseHelper().getUserDao()).getFirst();
	}
}
