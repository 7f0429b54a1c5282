/*
 * Shows a Baidu map with a driving route from the device's stored position
 * (Consts.CUR_LAT/CUR_LNG) to the teacher passed in the "teacher" intent extra.
 * SearchButtonProcess sends an asynchronous route request, and onGetDrivingRouteResult draws the
 * first returned route with MyDrivingRouteOverlay. Tapping a marker through the initial listener
 * places popView over the teacher's coordinates and fills it with the name, address, up to three
 * subject prices and the avatar. A tap on the map hides it again. The MapView and search
 * lifecycles are forwarded from the activity's pause, resume and destroy callbacks.
 */
package com.dalrera.ejiajiao.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrera.ejiajiao.Consts;
import com.dalrera.ejiajiao.R;
import com.dalrera.ejiajiao.bean.TeacherDetails;
import com.dalrera.ejiajiao.view.RoundAngleImageView;

public class TeacherDetailMapActivity extends BaseActivity
		implements BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {

	MapView mMapView = null; // 地图View
	BaiduMap mBaidumap = null;
	// 搜索相关
	RoutePlanSearch mSearch = null; // 搜索模块
	/**
	 * Reset to -1 each time a route result arrives.
	 */
	int nodeIndex = -1; // 节点索引
	/**
	 * Holds the first route line of the latest successful search and is cleared to null before
	 * each new search.
	 */
	RouteLine route = null;
	OverlayManager routeOverlay = null;
	/**
	 * When true, the overlay uses the app's start and end drawables; otherwise its marker getters
	 * return null.
	 */
	boolean useDefaultIcon = true;
	private TextView popupText = null; // 泡泡view

	private TeacherDetails teacherInfo;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private TextView tv_back; // 返回
	private View popView;

	TextView tv_teacherName,tv_subject1,tv_subject2,tv_subject3,tv_address;
	RoundAngleImageView iv_avatar;

	/**
	 * This listener ignores which marker was tapped and always opens the popup at the teacher's
	 * coordinates; returning true marks the tap as handled.
	 */
	BaiduMap.OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(final Marker marker) {
			Log.i("locationmap", "onMarkerClick");
			double lat = teacherInfo.getLat();
			double lng = teacherInfo.getLng();
			click(lat, lng);
			return true;
		}
	};


	@Override
	public void setContentLayout() {
		// 初始化地图
		SDKInitializer.initialize(getApplicationContext());
		// The layout holds the MapView, so the SDK is initialized on the line above, before the
		// layout is inflated.
		setContentView(R.layout.activity_teacherdetail_map);
	}

	@Override
	public void findViewById() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.mapView);
		mBaidumap = mMapView.getMap();
		popView = findViewById(R.id.popView);
		mBaidumap.setOnMapClickListener(this);
		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		// Route results arrive later through this class's onGet*RouteResult callbacks, not as the
		// return value of the search call.
		mSearch.setOnGetRoutePlanResultListener(this);

		// The camera starts on the stored current position at zoom 13 until a route is drawn and
		// zoomToSpan takes over.
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLngZoom(new LatLng(Consts.CUR_LAT, Consts.CUR_LNG), 13);
		mBaidumap.animateMapStatus(u);
	}

	@Override
	public void initWidgets() throws Exception {
		// This may be null if the extra is missing; SearchButtonProcess checks for that before
		// using it.
		teacherInfo = (TeacherDetails) getIntent().getSerializableExtra("teacher");
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.teacher_default_avatar)
				.showImageForEmptyUri(R.drawable.teacher_default_avatar)
				.showImageOnFail(R.drawable.teacher_default_avatar).build();
		imageLoader = ImageLoader.getInstance();
		mBaidumap.setOnMarkerClickListener(listener);

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 直接开始检索路线
		SearchButtonProcess();
	}

	/**
	 * 发起路线规划搜索
	 *
	 */
	public void SearchButtonProcess() {
		route = null;
		// The map is cleared before the teacher check, so an early return leaves the map empty
		// rather than showing an old route.
		mBaidumap.clear();
		LatLng stll = new LatLng(Consts.CUR_LAT, Consts.CUR_LNG);
		PlanNode stNode = PlanNode.withLocation(stll);
		// A latitude of exactly 0 is treated as "no location"; for example, a teacher with lat 0
		// gets the toast and no search is sent.
		if (teacherInfo == null || teacherInfo.getLat() == 0) {
			Toast.makeText(mContext, "未获取老师准确地址，请重试！", Toast.LENGTH_LONG).show();
			return;
		}
		LatLng enll = new LatLng(teacherInfo.getLat(), teacherInfo.getLng());
		PlanNode enNode = PlanNode.withLocation(enll);

		// Only a driving search is made, which is why the walking and transit callbacks are empty.
		mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result or any error code shows a toast and draws nothing, and the previous map
		// state stays cleared.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(mContext, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			nodeIndex = -1;
			// Only the first route line is used, both here and in setData below.
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
			routeOverlay = overlay;
			// From here on, marker taps go to the route overlay.
			mBaidumap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// This fits the camera to the whole route, replacing the zoom-13 view set earlier.
			overlay.zoomToSpan();
		}
	}

	/**
	 * Anchors the existing popView child of the MapView at the given map coordinate, raised by 80
	 * pixels so it sits above the marker. It then fills the popup and recentres the map on that
	 * point at zoom 13.
	 */
	private void click(double lat, double lng) {

		// 设置泡泡的绘制的经纬度
		LatLng pt = new LatLng(lat, lng);
		// 地图上view的布局参数
		final MapViewLayoutParams.Builder lp = new MapViewLayoutParams.Builder();
		//设置对齐方式
		lp.layoutMode(MapViewLayoutParams.ELayoutMode.mapMode);
		//设置位置
		lp.position(pt);
		//偏移 x,y 单位为坐标像素
		lp.yOffset(-80);
		lp.height(LayoutParams.WRAP_CONTENT);
		lp.width(LayoutParams.MATCH_PARENT);

		MapViewLayoutParams mp = lp.build();
		mMapView.updateViewLayout(popView, mp);
		popView.setVisibility(View.VISIBLE);

		// The popup is filled only after it has been placed and made visible; the data always
		// comes from teacherInfo, not from the coordinates passed in.
		initPopData(popView);

		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLngZoom(pt, 13);
		mBaidumap.animateMapStatus(u);

	}

	/**
	 * The child views are looked up again on every popup and overwrite the fields each time.
	 */
	private void initPopData(View view){
		tv_teacherName = (TextView) view.findViewById(R.id.tv_teacherName);
		tv_subject1 = (TextView) view.findViewById(R.id.tv_subject1);
		tv_subject2 = (TextView) view.findViewById(R.id.tv_subject2);
		tv_subject3 = (TextView) view.findViewById(R.id.tv_subject3);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		iv_avatar = (RoundAngleImageView) view.findViewById(R.id.iv_avatar);
		tv_teacherName.setText(teacherInfo.getNickName());
		tv_address.setText(teacherInfo.getAddress());

		showSub(tv_subject1,teacherInfo.getSubject1());
		showSub(tv_subject2,teacherInfo.getSubject2());
		showSub(tv_subject3,teacherInfo.getSubject3());

		imageLoader.displayImage(teacherInfo.getUserlogo_small(), iv_avatar, options);
		Log.i("map", "teacher = " + teacherInfo.toString());

	}

	/**
	 * A null or empty subject hides its line, so a teacher with one subject shows one line;
	 * otherwise the value is shown with a unit suffix.
	 */
	private void showSub(TextView tv,String sub){
		if(sub==null||sub.equals("")){
			tv.setVisibility(View.GONE);
		}else{
			tv.setVisibility(View.VISIBLE);
			tv.setText(getSubStr(sub));
		}

	}

	private String getSubStr(String sub){
		// The unit string is appended to the raw value; for example, "80" becomes "80" followed by
		// the per-hour price unit.
		return sub+"元 /小时";
	}

	/**
	 * 定制RouteOverly
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
			}
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			if (useDefaultIcon) {
				return BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			}
			return null;
		}
	}

	@Override
	public void onMapClick(LatLng ll) {
		// Any map tap hides a visible popup; marker taps are handled separately.
		if (popView != null && popView.getVisibility() == View.VISIBLE) {
			popView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returning false leaves POI taps unhandled by this activity.
		return false;
	}

	@Override
	protected void onPause() {
		// The map view is paused before the activity itself, and resumed before it below.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The search module is released before the map view is destroyed.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
