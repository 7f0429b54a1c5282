/*
 * Wraps one named private SharedPreferences file that holds the last user name.
 */
package com.dalrera.ejiajiao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file; it keeps the last user name, which the log-in screen fills in.
 */
public class SharedPreferenceUtil {

	private SharedPreferences sp;

	public SharedPreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setUserName(String userName) {
		// commit writes at once, so a screen opened right afterwards reads the new name.
		sp.edit().putString("userName", userName).commit();
	}

	public String getUserName() {
		// Returns an empty string, not null, when no name was saved.
		return sp.getString("userName", "");
	}
}
