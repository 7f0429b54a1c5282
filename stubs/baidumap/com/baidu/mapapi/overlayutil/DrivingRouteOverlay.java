// Stand-in for the Baidu map SDK class DrivingRouteOverlay, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * Shows a driving route as a start marker and a terminal marker.
 */
public class DrivingRouteOverlay extends OverlayManager {

	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	/**
	 * Places a marker at the route's start (icon getStartMarker()) and one at its end (icon
	 * getTerminalMarker()). Does nothing before setData.
	 */
	@Override
	public void addToMap() {
		if (routeLine == null) {
			return;
		}
		// Only the two end markers are placed; the real overlay also draws the route's path as
		// polylines.
		addMarker(routeLine.getStarting(), getStartMarker());
		addMarker(routeLine.getTerminal(), getTerminalMarker());
	}

	/**
	 * Icon of the start marker; null unless overridden.
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/**
	 * Icon of the terminal marker; null unless overridden.
	 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
