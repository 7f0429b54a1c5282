// Stand-in for the Baidu map SDK class BitmapDescriptorFactory, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
