// Stand-in for the Baidu map SDK class Marker, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker placed on a BaiduMap with BaiduMap.addMarker.
 */
public class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * May be null when the overlay that placed the marker supplied no icon.
	 */
	public BitmapDescriptor getIcon() {
		return icon;
	}
}
