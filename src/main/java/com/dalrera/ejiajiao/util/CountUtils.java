/*
 * Keeps the count in the private "count" preferences under the key notice_unread, reading 0 when
 * nothing was saved.
 */
package com.dalrera.ejiajiao.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalrera.ejiajiao.EJiaJiaoApp;

/**
 * The count of unread notices. Each save is broadcast as ACTION_NOTICE_COUNT, which the teacher
 * home shows on its messages tab.
 */
public class CountUtils {

	public static final String ACTION_NOTICE_COUNT = "com.dalrera.ejiajiao.NOTICE_COUNT";

	private static SharedPreferences prefs() {
		return EJiaJiaoApp.getInstance().getSharedPreferences("count", Context.MODE_PRIVATE);
	}

	public static void saveNoticeUnReadCount(int count) {
		// commit writes synchronously, so the count is stored before the broadcast goes out and a
		// receiver reading it sees the new value.
		prefs().edit().putInt("notice_unread", count).commit();
		EJiaJiaoApp app = EJiaJiaoApp.getInstance();
		// setPackage limits delivery to this app's receivers.
		app.sendBroadcast(new Intent(ACTION_NOTICE_COUNT).setPackage(app.getPackageName()));
	}

	public static int getNoticeUnReadCount() {
		return prefs().getInt("notice_unread", 0);
	}
}
