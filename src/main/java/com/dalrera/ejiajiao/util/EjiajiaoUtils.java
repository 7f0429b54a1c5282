/*
 * Static helpers used across the app: image options for avatars, the installed version name and
 * error reporting.
 */
package com.dalrera.ejiajiao.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dalrera.ejiajiao.EJiaJiaoApp;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;

public class EjiajiaoUtils {

	/**
	 * Image options that show the default avatar while loading, for no address and on failure.
	 */
	public static DisplayImageOptions getOptions() {
		// Builds a new options object on every call, with the same default avatar for all three
		// cases.
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.teacher_default_avatar)
				.showImageForEmptyUri(R.drawable.teacher_default_avatar)
				.showImageOnFail(R.drawable.teacher_default_avatar).build();
	}

	/**
	 * This app's versionName.
	 */
	public static String getVersion() {
		Context context = EJiaJiaoApp.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives "", which UpdateManager then never finds equal to a server
			// version.
			return "";
		}
	}

	/**
	 * Sends an error report to the backend.
	 */
	public static void sendErrLog(String log) {
		RequestParams params = new RequestParams();
		params.put("log", log);
		// The bare handler ignores the reply, so a failed report is dropped silently.
		EJiaJiaoHttpClient.httpPost("/i/errlog.php", params, new AsyncHttpResponseHandler());
	}
}
