// Stand-in for the Baidu map SDK class DrivingRouteLine, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(LatLng starting, LatLng terminal, int distance) {
		super(starting, terminal, distance);
	}
}
