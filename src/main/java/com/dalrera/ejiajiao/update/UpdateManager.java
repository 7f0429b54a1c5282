/*
 * Asks the backend once per call and reports the result on screen. A toast appears on network
 * failure or when the app is already newest, and a dialog when the server names another version. A
 * reply that cannot be parsed, or has a code other than 1, shows nothing.
 */
package com.dalrera.ejiajiao.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dalrera.ejiajiao.net.EJiaJiaoHttpClient;
import com.dalrera.ejiajiao.net.EJiaJiaoResponse;
import com.dalrera.ejiajiao.util.EjiajiaoUtils;
import com.dalrera.ejiajiao.util.JsonUtils;
import com.dalrera.ejiajiao.view.CustomDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * Checks the backend for a newer version of the app.
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Asks /i/version.php for the newest version. Another version than this one opens a dialog with
	 * its note and a button to its download address; this one is said to be the newest.
	 *
	 * @param type 0 when the user asks from the mine page
	 */
	public void checkUpdateInfo(int type) {
		EJiaJiaoHttpClient.httpPost("/i/version.php", new RequestParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The TypeToken keeps the generic type EJiaJiaoResponse<HashMap<String,String>[]>,
				// which a plain class literal would lose to erasure.
				Type type = new TypeToken<EJiaJiaoResponse<HashMap<String, String>[]>>() {
				}.getType();
				EJiaJiaoResponse<HashMap<String, String>[]> resp = JsonUtils.json2bean(responseBody, type);
				if (resp == null || resp.getCode() != 1) {
					return;
				}
				// Takes the first entry of data as the newest version and reads its version, note
				// and url keys.
				final HashMap<String, String> newest = resp.getData()[0];
				// Uses exact string equality, so "1.2" from the server against a local "1.2.0"
				// counts as another version. When getVersion returns "", every server version
				// counts as another version.
				if (newest.get("version").equals(EjiajiaoUtils.getVersion())) {
					Toast.makeText(mContext, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					return;
				}
				new CustomDialog.Builder(mContext).setTitle("发现新版本 " + newest.get("version"))
						.setMessage(newest.get("note"))
						.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Opens the url with ACTION_VIEW, so whichever app handles that
								// address opens it.
								mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newest.get("url"))));
							}
						}).create().show();
			}
		});
	}
}
