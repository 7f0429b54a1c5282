// Stand-in for the Baidu map SDK class PlanNode, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/**
 * One end of a route to plan.
 */
public class PlanNode {

	private final LatLng location;

	private PlanNode(LatLng location) {
		this.location = location;
	}

	public static PlanNode withLocation(LatLng location) {
		return new PlanNode(location);
	}

	LatLng getLocation() {
		return location;
	}
}
