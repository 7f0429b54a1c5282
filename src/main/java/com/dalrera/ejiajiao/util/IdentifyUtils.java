/*
 * Reads the stored account through LoginUtils and copies its role into a private preferences file
 * whose name and key are both USER_ROLE.STATE, so later reads of that preference see the role of
 * the last log-in.
 */
package com.dalrera.ejiajiao.util;

import android.content.Context;

import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.bean.Account;
import com.dalrera.ejiajiao.bean.USER_ROLE;

public class IdentifyUtils {

	/**
	 * Stores the logged-in account's role (0 parent, 1 teacher) under USER_ROLE.STATE and returns
	 * it; -1, storing nothing, when no one is logged in.
	 */
	public static int getUserRole() {
		Account account = LoginUtils.getInstance().getAccount();
		if (account == null) {
			return -1;
		}
		// commit writes synchronously, so the value is on disk before the role is returned.
		EJiaJiaoApp.getInstance().getSharedPreferences(USER_ROLE.STATE, Context.MODE_PRIVATE).edit()
				.putInt(USER_ROLE.STATE, account.getRole()).commit();
		return account.getRole();
	}
}
