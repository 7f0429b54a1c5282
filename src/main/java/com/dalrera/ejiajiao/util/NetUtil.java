/*
 * Reports whether the device has a network that is connected right now, using the app's
 * ConnectivityManager.
 */
package com.dalrera.ejiajiao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalrera.ejiajiao.EJiaJiaoApp;

public class NetUtil {

	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) EJiaJiaoApp.getInstance().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which counts as not connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
