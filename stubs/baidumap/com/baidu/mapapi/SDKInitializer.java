// Stand-in for the Baidu map SDK class SDKInitializer, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	/**
	 * Nothing to set up in the stand-in: there is no native map engine and no API key check.
	 */
	public static void initialize(Context context) {
	}
}
