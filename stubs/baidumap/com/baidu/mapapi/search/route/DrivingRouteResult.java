// Stand-in for the Baidu map SDK class DrivingRouteResult, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {

	private final List<DrivingRouteLine> routeLines;

	DrivingRouteResult(ERRORNO error, List<DrivingRouteLine> routeLines) {
		super(error);
		this.routeLines = Collections.unmodifiableList(new ArrayList<DrivingRouteLine>(routeLines));
	}

	/**
	 * The planned routes; empty when error is not NO_ERROR.
	 */
	public List<DrivingRouteLine> getRouteLines() {
		return routeLines;
	}
}
