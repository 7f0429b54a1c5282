// Stand-in for the Baidu map SDK class RoutePlanSearch, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Plans driving routes without a route service: the route is the straight (great-circle) line
 * between its two ends. Results are posted to the main thread, never delivered synchronously.
 */
public class RoutePlanSearch {

	private static final double EARTH_RADIUS_METRES = 6371000.0;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Plans a route between the option's two ends. When either end (or its location) is missing
	 * the listener gets a result with error RESULT_NOT_FOUND. Nothing is delivered after destroy().
	 */
	public void drivingSearch(DrivingRoutePlanOption option) {
		if (destroyed) {
			return;
		}
		LatLng start = option == null ? null : locationOf(option.from);
		LatLng end = option == null ? null : locationOf(option.to);
		List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();
		SearchResult.ERRORNO error;
		if (start == null || end == null) {
			error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			error = SearchResult.ERRORNO.NO_ERROR;
			// The distance is the haversine length rounded to whole metres, not a road length from
			// the real route service; ends one degree of latitude apart give 6371000 × π/180 ≈
			// 111195 m.
			lines.add(new DrivingRouteLine(start, end, (int) Math.round(distanceMetres(start, end))));
		}
		final DrivingRouteResult result = new DrivingRouteResult(error, lines);
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnGetRoutePlanResultListener current = listener;
				if (!destroyed && current != null) {
					current.onGetDrivingRouteResult(result);
				}
			}
		});
	}

	/**
	 * Releases the search; pending and later results are dropped.
	 */
	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private static LatLng locationOf(PlanNode node) {
		return node == null ? null : node.getLocation();
	}

	/**
	 * Great-circle distance by the haversine formula.
	 */
	private static double distanceMetres(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude);
		double lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}
}
