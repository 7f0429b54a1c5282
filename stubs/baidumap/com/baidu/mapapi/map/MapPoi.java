// Stand-in for the Baidu map SDK class MapPoi, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.map;

/**
 * A point of interest tapped on the map. The caller only receives it and never reads it.
 */
public class MapPoi {
}
