// Stand-in for the Baidu map SDK class WalkingRouteResult, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Never produced by the stand-in: the app only plans driving routes.
 */
public class WalkingRouteResult extends SearchResult {
}
