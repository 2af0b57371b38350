/*
 * Shows the bike stations of one region on a Baidu map and lets the user inspect them, find nearby
 * ones and route to them. On start, loadData posts message 3 to the handler. The handler either
 * draws stations cached in a local database or, when the cache is empty or at least 30 days old by
 * the lastUpTime preference, fetches every station from the server, draws them and rewrites the
 * cache on a background thread. Every marker carries its netGuid in an extra bundle. Tapping a
 * marker fetches live details into a reused info window, whose go button starts route planning
 * from the last location fix. The location button and the search screen redraw the map with the
 * nearest stations or the chosen one.
 */
package com.xp.bicycle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.Request;
import com.xp.base.BaseFragmentActivity;
import com.xp.callback.ActivityResultCallback;
import com.xp.datamodel.Constant;
import com.xp.datamodel.HttpHelp;
import com.xp.http.util.LogUtil;
import com.xp.util.DatabaseUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {
    private TextView tv_back;
    private ImageView img_search;
    private Dialog dialog;

    private TextView tv_name; //自行车网点名称
    private LatLng locationll;//定位当前的经纬度
    private View markerView; // 自行车网点marker
    private TextView tv_address; //自行车网点的地址
    private TextView tv_stall; //自行车的车位
    private TextView tv_vehicle; //自行车网点的车辆
    private TextView tv_time; //自行车网点的时间
    private ImageView img_go;
    /**
     * Set by onMarkerClick and read by the go button as the route destination.
     */
    private LatLng cenpt; //选中网点的位置

    private MapView mMapView;   //地图控件
    private BaiduMap mBaiduMap;
    private ImageView img_location;    //定位
    private LocationClient mLocationClient;   //定位服务客户端
    private BDLocationListener myListener = new MyLocationListener();//定位监听器
    /**
     * Updated on each location fix and used as the route start and for the nearest-station query;
     * both stay 0 until the first fix.
     */
    private double mLatitud;  //当前位置纬度
    private double mLongitude;  //当前位置经度
    private BitmapDescriptor bitmap; //自行车自定义图标

    /**
     * Replaced by each successful server fetch or database read; the cache-writing thread iterates
     * it.
     */
    private List<Map<String, Object>> allList; //所有网点数据
    /**
     * Taken from the runlName extra; addOverlay draws only the stations whose region name equals
     * it.
     */
    private String runlName;  //所选区域名称
    private SharedPreferences preferences;
    private DatabaseUtil databaseUtil;
    /**
     * One formatter serves both the lastUpTime stamp and the time shown in the info window.
     */
    private SimpleDateFormat format;

    private boolean isFirstLoc = true; //是否首次定位
    /**
     * Becomes true on the first non-null fix and is never reset; until then the location button
     * does nothing.
     */
    private boolean locSuccess = false; //定位是否成功
    private boolean isShowAllLoc = false; //是否添加所有图钉

    /**
     * Built on the main thread while the activity is constructed, so messages run there after
     * initView returns; only what == 3 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // 与上次更新的时间比较
                    String lastUpTime = preferences.getString("lastUpTime", "");
                    // No stamp means no cache save has finished yet, so all stations are fetched.
                    if (lastUpTime.equals("")) { //如果没有更新时间
                        queryAllInfo();
                    } else {
                        // 比较两个时间的间隔时间
                        Date lastTime;
                        try {
                            lastTime = format.parse(lastUpTime);
                            Date nowTime=new Date();
                            // Whole days are counted by integer division by 86,400,000 ms: 29.9
                            // days gives 29 and keeps the cache, while 30 or more drops it. A
                            // clock set behind the stamp gives a negative age, which also keeps
                            // the cache.
                            long deTime=nowTime.getTime()-lastTime.getTime();
                            if(deTime/(1000*60*60*24)>=30){ //如果大于30天
                                // 删除数据库内容
                                databaseUtil.deleteTable();
                                queryAllInfo();
                            }else {  //否则从数据库中重新获取数据
                                allList = databaseUtil.query();
                                LogUtil.d("queryDB", "数据库查询成功");
                                // A null or empty result falls through to a server fetch, so an
                                // emptied table still fills up again.
                                if(allList!=null&& allList.size()>0){ //如果数据库不为空，则显示所有图钉
                                    addOverlay(allList);
                                }else{  //否则重新查询所有数据
                                    queryAllInfo();
                                }
                            }
                        } catch (ParseException e) {
                            // A stamp that fails to parse is only printed, so nothing is drawn and
                            // no fetch starts.
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The SDK is initialised before setContentView inflates the MapView from the layout.
        SDKInitializer.initialize(getApplicationContext());//百度地图的初始化
        setContentView(R.layout.activity_main);
        // The activity must be started with extras holding runlName; with no extras getExtras()
        // returns null and this line throws NullPointerException.
        runlName = getIntent().getExtras().getString("runlName");

        preferences = getSharedPreferences(Constant.CACHE_NAME, MODE_PRIVATE);

        mMapView = (MapView) findViewById(R.id.mv_View);  //获取地图控件
        img_location = (ImageView) findViewById(R.id.img_location);
        img_location.setOnClickListener(this);

        //初始化地图控件属性，改变地图缩放比例
        mBaiduMap = mMapView.getMap();
        // Zoom level 15 is animated in, the same level that marker taps set later.
        MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(15f);
        mBaiduMap.animateMapStatus(u1);

        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // FOLLOWING mode with direction enabled and a null icon, so the SDK's default location
        // marker is used.
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                true, null);
        mBaiduMap.setMyLocationConfigeration(myLocationConfiguration);
        bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.rent_bike_icon);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener is registered before initLocation calls start, so the first fix reaches it.
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);

        // 数据加载失败时的提示框
        dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("数据加载失败")
                .setNegativeButton("重新加载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        queryAllInfo();
                    }
                }).setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                        // killProcess ends the whole app process, not just this activity.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }).create();
        databaseUtil = new DatabaseUtil(context);

        // One info window view is inflated here and reused for every marker; onMarkerClick fills
        // its text fields before each show.
        markerView = LayoutInflater.from(context).inflate(R.layout.dialog_marker, null);
        tv_name = (TextView) markerView.findViewById(R.id.tv_name);
        tv_address = (TextView) markerView.findViewById(R.id.tv_address);
        tv_stall = (TextView) markerView.findViewById(R.id.tv_stall);
        tv_vehicle = (TextView) markerView.findViewById(R.id.tv_vehicle);
        tv_time = (TextView) markerView.findViewById(R.id.tv_time);
        img_go = (ImageView) markerView.findViewById(R.id.go);
        // The go button lives inside the info window, so it can only be tapped after a marker's
        // details loaded, which is when cenpt is set.
        img_go.setOnClickListener(this);

        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        img_search = (ImageView) findViewById(R.id.img_search);
        tv_back = (TextView) findViewById(R.id.tv_back);
        img_search.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        // Location starts last, after the map and listener are configured.
        initLocation();
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
        option.setIsNeedAddress(true);
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);
        // 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);
        // 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);
        // 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        mLocationClient.setLocOption(option);

        // From here on, fixes arrive at MyLocationListener.onReceiveLocation.
        mLocationClient.start();
    }

    @Override
    protected void loadData() {
        // Posting instead of calling directly puts off the cache check until onCreate has
        // returned.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_location: //定位
                // Ignored until at least one fix has arrived, since mLatitud and mLongitude are
                // still 0 before that.
                if(locSuccess) {
                    LatLng ll = new LatLng(mLatitud, mLongitude);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);

                    // Asks for the 5 nearest stations; gpsx carries longitude and gpsy latitude,
                    // the same axis order addOverlay reads.
                    Map<String, String> map = new HashMap<>();
                    map.put("topnum", "5");
                    map.put("gpsx", mLongitude + "");
                    map.put("gpsy", mLatitud + "");
                    isShowAllLoc = true;
                    post(this, HttpHelp.GET_SHORTEST, map, new RequestCallback<Map>() {
                        @Override
                        public void onResponse(Map response) {
                            if (!response.get("statusCode").equals("200")) {
                                Toast.makeText(MainActivity.this, response.get("message").toString(), Toast.LENGTH_SHORT).show();
                            } else {
                                List<Map<String, Object>> list = (List<Map<String, Object>>) response.get("data");
                                if (list == null || list.size() == 0) {
                                    Toast.makeText(MainActivity.this, "附近没有网点", Toast.LENGTH_SHORT).show();
                                } else {
                                    // clear removes every overlay, region markers included, before
                                    // the nearest ones are drawn, and addOverlay still drops any
                                    // nearest station outside runlName.
                                    mBaiduMap.clear();
                                    addOverlay(list);
                                }
                            }
                        }
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(MainActivity.this, "定位失败，请重新定位", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.tv_back:
                // Goes back to region selection using CLEAR_TOP from the base startActivity, then
                // this map is finished.
                startActivity(SelectRunlActivity.class, null);
                finish();
                break;
            case R.id.go:
                // The start point is the latest location fix and the end point is the last tapped
                // marker.
                mBaiduMap.hideInfoWindow();
                Bundle bundle = new Bundle();
                bundle.putDouble("startLatitud", mLatitud);
                bundle.putDouble("startLongitude", mLongitude);
                bundle.putDouble("endLatitud", cenpt.latitude);
                bundle.putDouble("endLongitude", cenpt.longitude);
                startActivity(PlanningActivity.class, bundle);
                break;
            case R.id.img_search:  // 进入搜索页面
                // The base class keeps this callback and runs it from onActivityResult when
                // SearchActivity returns.
                startActivityForResult(SearchActivity.class, null, new ActivityResultCallback() {
                    @Override
                    public void forResult(Intent data) {
                        // A result without an Intent changes nothing on the map.
                        if (data != null) {
                            isShowAllLoc = true;
                            mBaiduMap.clear();
                            String gpsx = data.getStringExtra("gpsx");
                            String gpsy = data.getStringExtra("gpsy");
                            String netGuid = data.getStringExtra("netGuid");
                            // The result must carry gpsx and gpsy as numeric strings, with gpsy as
                            // latitude. Unlike addOverlay, this marker is drawn whatever its
                            // region.
                            LatLng ll = new LatLng(Double.parseDouble(gpsy), Double.parseDouble(gpsx));
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                            //添加一个点，自行车点
                            OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
                            Marker marker = (Marker) mBaiduMap.addOverlay(option);
                            Bundle bundle = new Bundle();
                            bundle.putString("netGuid", netGuid);
                            // The netGuid bundle lets onMarkerClick load details for this marker
                            // too.
                            marker.setExtraInfo(bundle);

                            //将地图移动到相应位置
                            mBaiduMap.animateMapStatus(u);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        cenpt = marker.getPosition();
        // Every marker added in this class gets a bundle, so getExtraInfo is non-null here; a null
        // netGuid skips the detail request.
        String netGuid = marker.getExtraInfo().getString("netGuid");
        MapStatus mapStatus = new MapStatus.Builder().target(cenpt).zoom(15)
                .build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mapStatus);
        // The map jumps to the marker at zoom 15 without animation, even before the details
        // arrive.
        mBaiduMap.setMapStatus(mapStatusUpdate);
        if (netGuid != null) {
            Map<String, String> map = new HashMap<>();
            map.put("guid", netGuid);
            post(this, HttpHelp.GET_INFO, map, new RequestCallback<Map>() {
                @Override
                public void onResponse(Map response) {
                    if (!response.get("statusCode").equals("200")) {
                        Toast.makeText(MainActivity.this, response.get("message").toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        Map<String, Object> datas = (Map<String, Object>) response.get("data");
                        if (datas == null) {
                            Toast.makeText(MainActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
                        } else {
                            tv_name.setText(datas.get("netName").toString());
                            tv_address.setText(datas.get("address").toString());
                            // Counts arrive as Double and are truncated to int, so 12.0 shows as
                            // 12.
                            double capacity = (Double) datas.get("bicycleCapacity");
                            double num = (Double) datas.get("bicycleNum");
                            int bicycleCapacity = (int) capacity;
                            int bicycleNum = (int) num;
                            tv_stall.setText("车位:" + bicycleCapacity);
                            tv_vehicle.setText("车量:" + bicycleNum);
                            // Shows the time of this query, not a time sent by the server.
                            Date date = new Date();
                            tv_time.setText(format.format(date));
                            LatLng ll = marker.getPosition();
                            // The window is placed at the marker's position with a y offset of
                            // -50.
                            InfoWindow infoWindow = new InfoWindow(markerView, ll, -50);
                            mBaiduMap.showInfoWindow(infoWindow);
                        }
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                }
            });
        }
        // Returning true marks the tap as handled.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map closes any open station window.
        mBaiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // POI taps are left unhandled.
        return false;
    }

    /**
     * 查询所有
     */
    private void queryAllInfo() {
        // The null parameters become an empty map in the base post.
        post(this, HttpHelp.GET_BATCH, null, new RequestCallback<Map>() {
            @Override
            public void onResponse(Map datas) {
                if (!datas.get("statusCode").equals("200")) {
                    Toast.makeText(MainActivity.this, datas.get("message").toString(), Toast.LENGTH_SHORT).show();
                } else {
                    // Kept in the field so the saving thread below can iterate it.
                    allList = (List<Map<String, Object>>) datas.get("data");
                    LogUtil.d("success","成功");
                    if(allList!=null&& allList.size()>0){
                        addOverlay(allList);
                        // 后台线程把网点数据存入数据库
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the main thread, after the markers have already been
                                // drawn.
                                databaseUtil.openDB(context);
                                // One ContentValues is reused; all five keys are put again for
                                // each row, so no value carries over from the previous station.
                                ContentValues values=new ContentValues();
                                for(Map<String,Object> map:allList){
                                    Object gpsX=map.get("gpsx");
                                    Object gpsY=map.get("gpsy");
                                    // Rows lacking coordinates or a runLevelDistrict are not
                                    // saved.
                                    if(gpsX==null||gpsY==null) {
                                        continue;
                                    }
                                    Map<String,String> runLevelDistrict= (Map) map.get("runLevelDistrict");
                                    if(runLevelDistrict==null){
                                        continue;
                                    }
                                    // The nested region name is saved flat as runlName, which is
                                    // the key addOverlay's second branch looks up.
                                    String qryrunlName=runLevelDistrict.get("runlName");
                                    values.put("gpsx", gpsX.toString());
                                    values.put("gpsy", gpsY.toString());
                                    values.put("netGuid", map.get("netGuid").toString());
                                    values.put("netName", map.get("netName").toString());
                                    values.put("runlName", qryrunlName);
                                    databaseUtil.insert(Constant.TABLE_NAME,values);
                                }
                                databaseUtil.closeDB(context);
                                // A copy of format: the main thread may be using format at the same time.
                                preferences.edit().putString("lastUpTime",((SimpleDateFormat) format.clone()).format(new Date())).commit();
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Any request failure brings up the retry-or-exit dialog.
                dialog.show();
            }
        });
    }


    /**
     * 定位
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The mMapView check drops fixes that arrive after onDestroy has set it to null.
            if (location != null && mMapView != null) {
                // Direction is fixed at 90 degrees instead of being read from the fix.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(90).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);

                // Saved for the location button, the nearest-station query and route planning.
                mLatitud = location.getLatitude();
                mLongitude = location.getLongitude();
                locSuccess = true;
                // Only the first fix recentres the map; later ones only update the location data.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                }
            }
        }
    }

    /**
     * 在地图上添加所选区域的网点图钉
     */
    private void addOverlay(List<Map<String, Object>> list) {
        // Draws only the stations whose region name equals runlName, skipping rows without gpsx or
        // gpsy.
        for (Map<String, Object> map : list) {
            Object gpsX = map.get("gpsx");
            Object gpsY = map.get("gpsy");
            if (gpsX == null || gpsY == null) {
                continue;
            }
            // 判断是否是当前区域的数据
            Map<String, String> runLevelDistrict = (Map<String, String>) map.get("runLevelDistrict");
            if (runLevelDistrict != null) {
                String qryrunlName = runLevelDistrict.get("runlName");
                if (runlName.equals(qryrunlName)) {
                    // gpsy is latitude and gpsx longitude, so gpsx 120.1 with gpsy 30.2 gives
                    // LatLng(30.2, 120.1).
                    LatLng point = new LatLng(Double.valueOf(gpsY.toString()), Double.valueOf(gpsX.toString()));
                    // 构建Marker图标
                    OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                    // 在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    // The netGuid in the extra bundle is what onMarkerClick uses to fetch details.
                    Bundle bundle = new Bundle();
                    bundle.putString("netGuid", map.get("netGuid").toString());
                    marker.setExtraInfo(bundle);
                }
            }else{
                Object qryrunlName = map.get("runlName");
                if (runlName.equals(qryrunlName)) {
                    LatLng point = new LatLng(Double.valueOf(gpsY.toString()), Double.valueOf(gpsX.toString()));
                    // 构建Marker图标
                    OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                    // 在地图上添加Marker，并显示
                    Marker marker = (Marker) mBaiduMap.addOverlay(option);
                    Bundle bundle = new Bundle();
                    bundle.putString("netGuid", map.get("netGuid").toString());
                    marker.setExtraInfo(bundle);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to follow the activity's resume and pause.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }


}
