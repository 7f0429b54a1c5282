// Stand-in for the Baidu map SDK class OverlayManager, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.overlayutil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * A group of markers placed on a BaiduMap. Subclasses decide what addToMap places; the manager
 * keeps the markers it placed and can zoom the map onto them.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	private static final float MIN_ZOOM = 3f;
	private static final float MAX_ZOOM = 21f;

	private final BaiduMap baiduMap;
	private final List<Marker> markers = new ArrayList<Marker>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/**
	 * Places this overlay's markers on the map.
	 */
	public abstract void addToMap();

	/**
	 * Centers the map on the middle of the placed markers, at a zoom level that shrinks as their
	 * span grows. Does nothing when no marker has been placed.
	 */
	public void zoomToSpan() {
		if (markers.isEmpty()) {
			return;
		}
		double minLat = Double.MAX_VALUE;
		double maxLat = -Double.MAX_VALUE;
		double minLng = Double.MAX_VALUE;
		double maxLng = -Double.MAX_VALUE;
		for (Marker marker : markers) {
			LatLng p = marker.getPosition();
			minLat = Math.min(minLat, p.latitude);
			maxLat = Math.max(maxLat, p.latitude);
			minLng = Math.min(minLng, p.longitude);
			maxLng = Math.max(maxLng, p.longitude);
		}
		LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		// The real OverlayManager fits the markers' bounds to the view's size; here the zoom
		// ignores the view, so a 45-degree span gives log2(8) = 3 and a 1.40625-degree span gives
		// 8.
		float zoom = MAX_ZOOM;
		if (span > 0) {
			// One zoom level per halving of the span, level 0 showing 360 degrees.
			zoom = (float) (Math.log(360.0 / span) / Math.log(2));
			zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		}
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, zoom));
	}

	/**
	 * Places one marker on the map and remembers it.
	 */
	protected Marker addMarker(LatLng position, BitmapDescriptor icon) {
		Marker marker = baiduMap.addMarker(position, icon);
		markers.add(marker);
		return marker;
	}
}
