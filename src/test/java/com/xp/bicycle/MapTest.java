/*
 * Each test gets a fresh RentalServer and proxy settings from Phone.server, opens MainActivity for
 * a district and inspects the BaiduMap's overlays, status, infoWindow and listeners instead of
 * pixels. Phone.settle finishes the app's requests, while the cache write runs separately and is
 * awaited through lastUpTime in the bicyleCache preferences. Activities started for a result are
 * opened with Phone.follow and answered by hand through receiveResult.
 */
package com.xp.bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpServer;
import com.xp.overlayutil.DrivingRouteOverlay;
import com.xp.overlayutil.TransitRouteOverlay;
import com.xp.overlayutil.WalkingRouteOverlay;
import com.xp.util.DatabaseUtil;
import com.xp.util.ProgressLoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import rental.RentalServer;

/** Jobs 3 to 9: the station map and all that is reached from it, against the rental stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
	/**
	 * Some tests replace it, so stopServer always stops the latest one.
	 */
	private RentalServer server;

	@Before
	public void startServer() throws Exception {
		server = Phone.server();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static MainActivity openMap(String district) throws Exception {
		return Phone.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("runlName", district));
	}

	private static BaiduMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.mv_View)).getMap();
	}

	/** The netGuid of each station marker on the map. */
	private static TreeSet<String> stations(BaiduMap map) {
		// Casts every overlay to Marker, so it only holds while the map has nothing but station
		// markers; the sorted set makes the comparison independent of marker order.
		TreeSet<String> guids = new TreeSet<String>();
		for (Overlay overlay : map.overlays) {
			guids.add(((Marker) overlay).getExtraInfo().getString("netGuid"));
		}
		return guids;
	}

	private static Marker marker(BaiduMap map, String guid) {
		for (Overlay overlay : map.overlays) {
			// The first marker whose netGuid matches; every overlay must carry extra info with
			// that key.
			if (((Marker) overlay).getExtraInfo().getString("netGuid").equals(guid)) return (Marker) overlay;
		}
		throw new AssertionError("no marker " + guid);
	}

	private static SharedPreferences cache() {
		// The name must match the app's preferences file exactly as spelled here.
		return RuntimeEnvironment.getApplication().getSharedPreferences("bicyleCache", Context.MODE_PRIVATE);
	}

	/** Waits for the background write of the cache, which ends by setting lastUpTime. */
	private static void awaitCache(String before) throws InterruptedException {
		// Polls up to 250 times at 20 ms, about five seconds; before is the lastUpTime seen
		// earlier, or the empty string when none was written.
		for (int i = 0; i < 250 && cache().getString("lastUpTime", "").equals(before); i++) {
			Thread.sleep(20);
		}
		assertTrue(!cache().getString("lastUpTime", "").equals(before));
	}

	private static List<String> cachedNames() {
		// A list rather than a set, so a duplicated row shows in the size.
		List<String> names = new ArrayList<String>();
		for (Map<String, Object> row : new DatabaseUtil(RuntimeEnvironment.getApplication()).query()) {
			names.add((String) row.get("netName"));
		}
		return names;
	}

	@Test
	public void stationsComeFromTheServerThenTheCacheUntilItIsThirtyDaysOld() throws Exception {
		// Online, only the district's three stations get markers, while the background write
		// caches every station, 18 rows.
		assertEquals(new TreeSet<String>(List.of("mh01", "mh02", "mh03")), stations(map(openMap("闵行区"))));
		awaitCache("");
		assertEquals(18, cachedNames().size());

		// With the server down, another district still shows its three stations, which can only
		// come from the cache.
		server.stop();
		assertEquals(new TreeSet<String>(List.of("cn01", "cn02", "cn03")), stations(map(openMap("长宁区"))));

		// A new server on a new port; Phone.server also updates the proxy port.
		server = Phone.server();
		DatabaseUtil database = new DatabaseUtil(RuntimeEnvironment.getApplication());
		database.openDB(RuntimeEnvironment.getApplication());
		// A row the server never sends, to show that the refresh replaces the table instead of
		// adding to it.
		ContentValues values = new ContentValues();
		values.put("netGuid", "gone");
		values.put("netName", "已撤网点");
		database.insert("bicyle", values);
		database.closeDB(RuntimeEnvironment.getApplication());
		// 31L keeps the product in long: 31 × 86,400,000 = 2,678,400,000 ms, past
		// Integer.MAX_VALUE.
		String old = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 31L * 86400000));
		cache().edit().putString("lastUpTime", old).commit();
		// A cache 31 days old triggers a fresh load and a rewrite of the cache, which
		// awaitCache(old) waits for.
		assertEquals(3, stations(map(openMap("浦东新区"))).size());
		awaitCache(old);
		assertEquals(18, cachedNames().size());
		assertTrue(!cachedNames().contains("已撤网点"));
	}

	@Test
	public void aStationWithoutADistrictGetsNoMarker() throws Exception {
		// The default data is swapped for a file of two stations, one of them without
		// runLevelDistrict.
		server.stop();
		Path file = Files.createTempFile("stations", ".json");
		Files.writeString(file, "[{\"netGuid\":\"x1\",\"netName\":\"无区网点\",\"gpsx\":121.38,\"gpsy\":31.11},"
				+ "{\"netGuid\":\"mh01\",\"netName\":\"莘庄地铁站\",\"gpsx\":121.3854,\"gpsy\":31.1112,\"runLevelDistrict\":{\"runlName\":\"闵行区\"}}]");
		server = new RentalServer(0, file.toString());
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		assertEquals(new TreeSet<String>(List.of("mh01")), stations(map(openMap("闵行区"))));
	}

	@Test
	public void aFailedLoadOffersReloadAndExit() throws Exception {
		// Stopping the server before the open makes the station load fail.
		server.stop();
		MainActivity main = openMap("闵行区");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("数据加载失败", shadowOf(dialog).getMessage());
		// The negative button reloads and the positive one exits.
		assertEquals("重新加载", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		assertEquals("退出", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

		// The server is back before the reload is tapped, so the retry finds the district's three
		// stations.
		server = Phone.server();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.settle();
		assertEquals(3, map(main).overlays.size());
	}

	@Test
	public void aMarkerTapShowsTheStationAndAMapTapHidesIt() throws Exception {
		BaiduMap map = map(openMap("长宁区"));
		Marker marker = marker(map, "cn01");
		map.onMarkerClickListener.onMarkerClick(marker);
		// The station details come by request, so settle before reading the info window.
		Phone.settle();
		assertEquals(marker.getPosition(), map.status.target);
		View window = map.infoWindow.view;
		assertEquals("中山公园", ((TextView) window.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("长宁区长宁路780号", ((TextView) window.findViewById(R.id.tv_address)).getText().toString());
		assertEquals("车位:32", ((TextView) window.findViewById(R.id.tv_stall)).getText().toString());
		assertEquals("车量:11", ((TextView) window.findViewById(R.id.tv_vehicle)).getText().toString());

		// Any map tap closes the info window.
		map.onMapClickListener.onMapClick(marker.getPosition());
		assertNull(map.infoWindow);

		// A cached station that the server no longer knows: its message is shown.
		Bundle gone = new Bundle();
		gone.putString("netGuid", "gone");
		Marker stale = (Marker) map.addOverlay(new MarkerOptions().position(new LatLng(31.2, 121.4)));
		stale.setExtraInfo(gone);
		map.onMarkerClickListener.onMarkerClick(stale);
		Phone.settle();
		assertEquals("网点不存在", ShadowToast.getTextOfLatestToast());
		assertNull(map.infoWindow);
	}

	@Test
	public void locateShowsTheNearestStationsOfTheDistrictOnlyAfterAFix() throws Exception {
		MainActivity main = openMap("浦东新区");
		BaiduMap map = map(main);
		// Before any fix the locate button changes nothing: no centre and still three markers.
		main.findViewById(R.id.img_location).performClick();
		Phone.settle();
		assertNull(map.status.target);
		assertEquals(3, map.overlays.size());

		Phone.fix(31.2420, 121.5068);
		main.findViewById(R.id.img_location).performClick();
		// Read before settle, so it shows the dialog is up while the request runs and is closed
		// afterwards.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressLoadingDialog && loading.isShowing());
		Phone.settle();
		assertTrue(!loading.isShowing());
		assertEquals(31.2420, map.status.target.latitude, 1e-9);
		assertEquals(121.5068, map.status.target.longitude, 1e-9);
		// After the fix the map centres on it and keeps only pd01 and pd02 of the district's three
		// stations.
		assertEquals(new TreeSet<String>(List.of("pd01", "pd02")), stations(map));
	}

	@Test
	public void goPlansARouteByEachMode() throws Exception {
		MainActivity main = openMap("浦东新区");
		BaiduMap map = map(main);
		Phone.fix(31.2300, 121.5300);
		map.onMarkerClickListener.onMarkerClick(marker(map, "pd02"));
		Phone.settle();
		// go closes the info window and starts PlanningActivity, which follow opens.
		map.infoWindow.view.findViewById(R.id.go).performClick();
		assertNull(map.infoWindow);
		PlanningActivity planning = Phone.follow(main);
		assertEquals("距离目的地距离：2577.96米", ((TextView) planning.findViewById(R.id.tv_msg)).getText().toString());
		BaiduMap route = map(planning);
		// Walking is the first mode; the overlay in use is the map's marker listener, which is how
		// the mode is told apart.
		assertTrue(route.onMarkerClickListener instanceof WalkingRouteOverlay);
		// RouteOverlay adds a start marker, an end marker and the line in that order, so with the
		// line at index 3 one overlay precedes them.
		assertEquals(4, route.overlays.size());
		List<LatLng> line = ((Polyline) route.overlays.get(3)).points;
		// The walking line runs from the fix's latitude to 31.2420.
		assertEquals(31.2300, line.get(0).latitude, 1e-9);
		assertEquals(31.2420, line.get(line.size() - 1).latitude, 1e-9);

		planning.findViewById(R.id.tv_vehicle).performClick();
		Phone.settle();
		assertTrue(route.onMarkerClickListener instanceof DrivingRouteOverlay);
		planning.findViewById(R.id.tv_transit).performClick();
		Phone.settle();
		assertTrue(route.onMarkerClickListener instanceof TransitRouteOverlay);
		// Transit leaves three overlays, one fewer than the walking route.
		assertEquals(3, route.overlays.size());

		planning.findViewById(R.id.tv_back).performClick();
		assertTrue(planning.isFinishing());
	}

	@Test
	public void aRouteToWhereYouStandIsNotFound() throws Exception {
		Bundle same = new Bundle();
		// Start and end are the same point, so no route is found and a toast says so.
		for (String key : new String[]{"startLatitud", "endLatitud"}) same.putDouble(key, 31.23);
		for (String key : new String[]{"startLongitude", "endLongitude"}) same.putDouble(key, 121.53);
		Phone.open(new Intent(RuntimeEnvironment.getApplication(), PlanningActivity.class).putExtras(same));
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchListsCachedNamesAndTheChoiceIsShownOnTheMap() throws Exception {
		MainActivity main = openMap("浦东新区");
		// Search lists cached names, so the cache write must finish first.
		awaitCache("");
		BaiduMap map = map(main);

		main.findViewById(R.id.img_search).performClick();
		// peek leaves the intent queued for follow to open, and keeps it as the request to answer.
		Intent request = shadowOf(main).peekNextStartedActivity();
		SearchActivity search = Phone.follow(main);
		ListView list = search.findViewById(R.id.lv_search);
		TextView none = search.findViewById(R.id.tv_msg);
		((TextView) search.findViewById(R.id.et_search)).setText("无此网点");
		// Filtering follows each text change with no settle needed; no match shows tv_msg.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, none.getVisibility());
		((TextView) search.findViewById(R.id.et_search)).setText("路");
		// Five cached names contain 路, and tv_msg is hidden again.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals(View.GONE, none.getVisibility());
		((TextView) search.findViewById(R.id.et_search)).setText("张江");
		assertEquals("张江高科", list.getAdapter().getItem(0));
		// Picking the row finishes the search with a result that names the station.
		list.performItemClick(null, 0, 0);
		assertTrue(search.isFinishing());
		// The result is handed to main by hand, with the intent peeked above as the request.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		// The map then shows only the chosen station, centred at latitude 31.2036.
		assertEquals(new TreeSet<String>(List.of("pd03")), stations(map));
		assertEquals(31.2036, map.status.target.latitude, 1e-9);

		main.findViewById(R.id.img_search).performClick();
		request = shadowOf(main).peekNextStartedActivity();
		search = Phone.follow(main);
		search.findViewById(R.id.tv_back).performClick();
		// Leaving with back gives a cancelled result without data, and the map keeps the chosen
		// station.
		shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertEquals(new TreeSet<String>(List.of("pd03")), stations(map));
	}

	@Test
	public void aSearchResultAfterTheMapWasRecreatedIsDropped() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("runlName", "闵行区")).setup();
		Phone.settle();
		controller.get().findViewById(R.id.img_search).performClick();
		Intent request = shadowOf(controller.get()).peekNextStartedActivity();
		// recreate destroys the activity that asked and builds a new one.
		controller.recreate();
		Phone.settle();
		Intent result = new Intent().putExtra("gpsx", "121.3854").putExtra("gpsy", "31.1112").putExtra("netGuid", "mh01");
		// A result for the old instance's request reaches the new one, which ignores it and keeps
		// the district's three markers.
		shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, result);
		assertEquals(3, map(controller.get()).overlays.size());
	}

	@Test
	public void backOpensTheDistrictChoice() throws Exception {
		MainActivity main = openMap("闵行区");
		// Back from the map reopens the district choice and finishes the map.
		main.findViewById(R.id.tv_back).performClick();
		assertEquals(SelectRunlActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void displayImageShowsTheImageAndAnErrorLeavesTheView() throws Exception {
		final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/rent_bike_icon.png"));
		// A JDK HttpServer on a free loopback port: /bike.png returns the app's own icon, and any
		// other path a 404 with no body (length -1).
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		images.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/bike.png");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
			if (found) exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		String base = "http://127.0.0.1:" + images.getAddress().getPort();
		// SelectRunlActivity hosts the call: it provides displayImage and the inner
		// RequestCallback class, hence activity.new.
		SelectRunlActivity activity = Phone.open(new Intent(RuntimeEnvironment.getApplication(), SelectRunlActivity.class));
		final List<String> errors = new ArrayList<String>();
		SelectRunlActivity.RequestCallback<Object> callback = activity.new RequestCallback<Object>() {
			@Override
			public void onResponse(Object response) {
			}

			@Override
			public void onError(Request request, Exception e) {
				// Records the URL of each failed request.
				errors.add(request.urlString());
			}
		};
		ImageView view = new ImageView(activity);
		activity.displayImage(activity, base + "/missing.png", view, callback);
		Phone.settle();
		// The 404 leaves the view without a drawable and reports the URL once.
		assertNull(view.getDrawable());
		assertEquals(List.of(base + "/missing.png"), errors);

		activity.displayImage(activity, base + "/bike.png", view, callback);
		Phone.settle();
		images.stop(0);
		// The decoded icon is 32 pixels wide, and no new error was recorded.
		assertEquals(32, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
		assertEquals(1, errors.size());
	}
}
