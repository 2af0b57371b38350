/*
 * Shows a route between two points, passed in the launching intent's extras, on a Baidu map.
 * initView builds the map, the buttons and a route searcher whose results come back to this
 * activity. loadData depends on everything initView set up: it marks the start, centres the map
 * there, shows the straight-line distance and asks for a walking route. Tapping walk, drive or
 * transit clears the map and searches again with the same two nodes, and the matching callback
 * draws the first route line returned. stNode and enNode are set in loadData and shared with the
 * click handler, so loadData must run before any route button is used.
 */
package com.xp.bicycle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.xp.base.BaseFragmentActivity;
import com.xp.overlayutil.DrivingRouteOverlay;
import com.xp.overlayutil.TransitRouteOverlay;
import com.xp.overlayutil.WalkingRouteOverlay;

import java.text.DecimalFormat;

public class PlanningActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnGetRoutePlanResultListener {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Start marker icon, built once in initView and reused by loadData.
	 */
	private BitmapDescriptor bitmap;
	/**
	 * Route searcher; this activity is its result listener, and onDestroy releases it.
	 */
	private RoutePlanSearch  search;
	/**
	 * Start and end nodes, built in loadData and reused by every route button.
	 */
	private PlanNode stNode;
	private PlanNode enNode;
	private TextView tv_back,tv_msg;
	private TextView tv_walk;
	@Override
	protected void initView(Bundle savedInstanceState) {
		// The map SDK is initialized before setContentView, because the inflated layout contains
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_planning);
		mMapView = (MapView) findViewById(R.id.mv_View);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 配置定位图层显示方式
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.FOLLOWING, true,
						null));
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_location);
		
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		
		tv_walk = (TextView)findViewById(R.id.tv_walk);
		tv_walk.setOnClickListener(this);//步行
		findViewById(R.id.tv_vehicle).setOnClickListener(this);//自驾
		findViewById(R.id.tv_transit).setOnClickListener(this);//公交
		
		tv_msg = (TextView)findViewById(R.id.tv_msg);
		
		// Results come back through the three onGet...RouteResult callbacks below, not from the
		// search calls themselves.
		search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(this);
	}

	@Override
	protected void loadData() {
		// The extras are read without a check, so the caller must supply all four coordinate keys;
		// any missing double reads as 0.0.
		Bundle bundle = getIntent().getExtras();
		//终点
		LatLng endLatLng = new LatLng(bundle.getDouble("endLatitud"),
				bundle.getDouble("endLongitude"));
		//起点
		LatLng startLatLng = new LatLng(bundle.getDouble("startLatitud"),
				bundle.getDouble("startLongitude"));
		// The map is emptied before the start marker is added, so the callback draws the route
		// beside it alone.
		mBaiduMap.clear();//清除地图上所有的覆盖物
		// 构建Marker图标
		OverlayOptions option = new MarkerOptions().position(startLatLng)
				.icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);
		// 地图比例
		MapStatus mapStatus = new MapStatus.Builder().target(startLatLng)
				.zoom(15f).build();
		// The status is set at once at zoom 15, and the animation below then re-centres on the
		// same start point.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		// 更改地图状态
		mBaiduMap.setMapStatus(mapStatusUpdate);
		// 中心点改变的动画过程
		MapStatusUpdate latLngUpdate = MapStatusUpdateFactory
				.newLatLng(startLatLng);

		mBaiduMap.animateMapStatus(latLngUpdate);
		
		//两点间的距离
		double distance = DistanceUtil.getDistance(startLatLng, endLatLng);
		// Digits are grouped in fours, so 12345.678 metres prints as 1,2345.68; there is no forced
		// leading zero, so 0.5 prints as .50.
		DecimalFormat df = new DecimalFormat("###,####.00");
		tv_msg.setText("距离目的地距离："+df.format(distance)+"米");
		
		// The nodes are kept in fields so the route buttons can repeat the search without reading
		// the intent again.
		enNode = PlanNode.withLocation(endLatLng);
		stNode = PlanNode.withLocation(startLatLng);
		
		// Walking is the route shown on entry; its result arrives in onGetWalkingRouteResult.
		search.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finishActivity();
			break;
		case R.id.tv_walk:
			// Each mode clears the map first, removing the previous route and the start marker, so
			// only the new result is drawn.
			mBaiduMap.clear();
			search.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
			break;
		case R.id.tv_vehicle://自驾
			mBaiduMap.clear();
			search.drivingSearch((new DrivingRoutePlanOption())
					.from(stNode).to(enNode));
			break;
		// The transit search is limited to the city named here, whatever the coordinates are.
		case R.id.tv_transit://公交
			mBaiduMap.clear();
			search.transitSearch(new TransitRoutePlanOption()
					.city("上海市").from(stNode)
					.to(enNode));
			break;

		default:
			break;
		}
	}
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		// A null result or any error code, ambiguous addresses included, shows a toast and draws
		// nothing.
		if(walkingRouteResult== null||walkingRouteResult.error!=SearchResult.ERRORNO.NO_ERROR)//没结果
		{
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if(walkingRouteResult.error!=SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
				&& walkingRouteResult.error==SearchResult.ERRORNO.NO_ERROR)
		{
			// Only the first route line is drawn. The overlay becomes the map's marker click
			// listener, replacing any earlier one, and zoomToSpan fits the view to the route.
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(walkingRouteResult.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		if(transitRouteResult==null||transitRouteResult.error!=SearchResult.ERRORNO.NO_ERROR)//没结果
		{
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if(transitRouteResult.error!=SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
				&& transitRouteResult.error==SearchResult.ERRORNO.NO_ERROR)
		{
			// Same drawing steps as the walking case, applied to the first transit line.
			TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
			 // 此处仅展示一个方案作为示例 
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(transitRouteResult.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
		if(drivingRouteResult==null||drivingRouteResult.error!=SearchResult.ERRORNO.NO_ERROR)//没结果
		{
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			return;
		}
		if(drivingRouteResult.error!=SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR
				&& drivingRouteResult.error==SearchResult.ERRORNO.NO_ERROR)
		{
			// Same drawing steps as the walking case, applied to the first driving line.
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			 // 此处仅展示一个方案作为示例 
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(drivingRouteResult.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	protected void onDestroy() {
		// Search resources and the location layer are released before the map view is destroyed,
		// and super.onDestroy runs last.
		search.destroy();// 释放检索资源
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

}
