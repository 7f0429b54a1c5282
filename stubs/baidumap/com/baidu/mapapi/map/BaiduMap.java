// Stand-in for the Baidu map SDK class BaiduMap, written for this app's one caller
// (TeacherDetailMapActivity); it is not the real SDK.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

/**
 * The map controller of a MapView. Nothing is rendered: the map only keeps what it is told
 * (markers, the last status update) so that it can be read back; the listeners are kept
 * for the clicks a real map would report.
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatusUpdate mapStatusUpdate;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap() {
	}

	/**
	 * Nothing in this stub ever calls the stored click listeners; the real BaiduMap calls them
	 * when the map or a marker is tapped.
	 */
	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/**
	 * Applies the update at once (there is no animation) and remembers it.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		mapStatusUpdate = update;
	}

	/**
	 * Places a marker at the given position; icon may be null.
	 */
	public Marker addMarker(LatLng position, BitmapDescriptor icon) {
		Marker marker = new Marker(position, icon);
		markers.add(marker);
		return marker;
	}

	/**
	 * Removes every marker from the map.
	 */
	public void clear() {
		markers.clear();
	}

	/**
	 * The markers on the map, in the order they were added.
	 */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/**
	 * The last update passed to animateMapStatus, or null if there was none.
	 */
	public MapStatusUpdate getMapStatusUpdate() {
		return mapStatusUpdate;
	}
}
