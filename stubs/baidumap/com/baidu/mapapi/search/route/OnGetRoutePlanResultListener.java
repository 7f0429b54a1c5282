// Stand-in for the Baidu map SDK class OnGetRoutePlanResultListener, written for this app's one
// caller (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
