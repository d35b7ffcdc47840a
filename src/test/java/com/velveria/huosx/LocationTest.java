/*
 * Exercises location features against a shared BackendServer: LocationService reporting the
 * phone's position, the family map Activity_showLocation, a member's history track and the watch
 * screen Activity_dingwei. Before each test the huosx.location system property sets the phone's
 * coordinates and address, and stopServer clears it so later test classes in the same JVM do not
 * inherit it. loggedInAndReported chains login, finding the LocationService intent that home
 * started, running that service and waiting until CurrentLocationDao holds the expected number of
 * rows. map opens the family map from FAMILY entries, and overlays filters the map's overlays by
 * type so markers and polylines can be checked.
 */
package com.velveria.huosx;

import static com.velveria.huosx.Backends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_dingwei;
import com.velveria.huosx.activity.Activity_showHistoryLocation;
import com.velveria.huosx.activity.Activity_showLocation;
import com.velveria.huosx.db.dao.CurrentLocationDao;
import com.velveria.huosx.em.ui.ChatActivity;
import com.velveria.huosx.http.FAMILY;
import com.velveria.huosx.service.LocationService;
import com.velveria.huosx.util.Utils;

/** Locations: the reporting service, the family map, a member's history track, the watch's position. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
	/**
	 * Latitude first, then longitude, the order the marker and route assertions use (28.2, 112.9).
	 */
	private static final String HERE = "28.2,112.9";
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Backends.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		// The property is cleared here so it cannot affect test classes run later in the same JVM.
		System.clearProperty("huosx.location");
	}

	@Before
	public void placeThePhone() {
		// Set again before every test because one test clears it partway through; the text after
		// the coordinates is the address the map shows for the phone.
		System.setProperty("huosx.location", HERE + ",长沙市岳麓区麓山南路");
	}

	private static String newUser() {
		return Backends.newUser(server, "1370000");
	}

	/** Logs in on the login screen and opens home; returns home. */
	private static Activity_Home home(String phone) throws Exception {
		return Robolectric.buildActivity(Activity_Home.class, loggedIn(phone)).setup().get();
	}

	/** Logs in, runs the location service home starts, and waits for its report's answer (rows rows stored). */
	private static void loggedInAndReported(final String phone, final int rows) throws Exception {
		Activity_Home home = home(phone);
		// Home may start other services first; the loop takes started-service intents until it
		// reaches LocationService, and if none is left getNextStartedService returns null and the
		// loop throws.
		Intent service = shadowOf(home).getNextStartedService();
		while (!LocationService.class.getName().equals(service.getComponent().getClassName())) {
			service = shadowOf(home).getNextStartedService();
		}
		assertEquals(phone, service.getStringExtra("username"));
		// Robolectric only records startService, so the service is created and started here with
		// the recorded intent and its username extra.
		Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
		// Waits until exactly rows rows are stored for this user, e.g. 3 when the user has two
		// family members with positions on the server, as in the test below.
		Backends.await(() -> {
			List<?> stored = CurrentLocationDao.queryUser("groupname", phone);
			return stored != null && stored.size() == rows;
		});
	}

	private static FAMILY family(String phone, String group) {
		// Only the username and group id are set; the map needs nothing else from each entry.
		FAMILY f = new FAMILY();
		f.setUSERNAME(phone);
		f.setGROUPID(group);
		return f;
	}

	/** The family map as the family tab opens it, after its first location fix. */
	private static Activity_showLocation map(String... members) {
		ArrayList<FAMILY> families = new ArrayList<FAMILY>();
		for (String phone : members) {
			// Every entry gets the first member's group id, which is why the group chat later
			// opens as group- followed by that number.
			families.add(family(phone, "group-" + members[0]));
		}
		Activity_showLocation map = Robolectric.buildActivity(Activity_showLocation.class,
				new Intent().putParcelableArrayListExtra("families", families)).setup().get();
		// One idle pass lets the map handle its first location update, so its address and marker
		// are in place when the caller checks them.
		ShadowLooper.idleMainLooper();
		return map;
	}

	private static BaiduMap baiduMap(android.app.Activity screen, int id) {
		return ((MapView) screen.findViewById(id)).getMap();
	}

	private static <T extends Overlay> List<T> overlays(BaiduMap map, Class<T> type) {
		// Collects only the overlays of the given type, in the map's order, so markers and
		// polylines can be checked apart.
		List<T> found = new ArrayList<T>();
		for (Overlay o : map.getOverlays()) {
			if (type.isInstance(o)) {
				found.add(type.cast(o));
			}
		}
		return found;
	}

	@Test
	public void theServiceReportsThePhonesPositionAndTheFamilyMapShowsIt() throws Exception {
		String me = newUser();
		loggedInAndReported(me, 1);

		Activity_showLocation map = map(me);
		// The address is the text part of the huosx.location property.
		assertEquals("长沙市岳麓区麓山南路", text(map, R.id.tv_showlocation_address));
		// For the logged-in account the name line is the phone number followed by the loginuser
		// string.
		assertEquals(me + map.getString(R.string.loginuser), text(map, R.id.tv_showlocation_username));
		// The first marker is the phone's own; positions are compared as strings.
		Marker mine = overlays(baiduMap(map, R.id.bmapViewShowLocation), Marker.class).get(0);
		assertEquals(new LatLng(28.2, 112.9).toString(), mine.getPosition().toString());
	}

	@Test
	public void familyMapSwitchesMembersWithTheirStateCallsChatsAndRoutes() throws Exception {
		String me = newUser();
		String near = newUser();
		String away = newUser();
		server.addFamilyMember(me, near, "1");
		server.addFamilyMember(me, away, "1");
		long now = System.currentTimeMillis();
		// near was seen a minute ago and away an hour ago; the map shows the first as online and
		// the second as offline.
		server.addLocation(near, 28.21, 112.91, "长沙市开福区", now - 60000);
		server.addLocation(away, 28.3, 113.0, "长沙市雨花区", now - 3600000);
		// 3 rows: the phone's own position plus one for each of the two members.
		loggedInAndReported(me, 3);
		final Activity_showLocation map = map(me, near, away);
		final BaiduMap baidu = baiduMap(map, R.id.bmapViewShowLocation);

		map.findViewById(R.id.ll_showlocation_switchuser).performClick();
		ListView members = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.main_list);
		// Four rows for three members; rows 1 and 2 select near and away in the order they were
		// passed to map.
		assertEquals(4, members.getAdapter().getCount());
		members.performItemClick(null, 1, 1);
		assertEquals("长沙市开福区", text(map, R.id.tv_showlocation_address));
		assertEquals(map.getString(R.string.locationonline), text(map, R.id.tv_showlocation_onlinestatus));

		map.findViewById(R.id.ll_showlocation_switchuser).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.main_list)).performItemClick(null, 2, 2);
		assertEquals("长沙市雨花区", text(map, R.id.tv_showlocation_address));
		assertEquals(map.getString(R.string.locationoffline), text(map, R.id.tv_showlocation_onlinestatus));
		// Choosing an offline member also shows the history-location toast.
		assertTrue(ShadowToast.showedToast(map.getString(R.string.historyLocation)));

		Application app = RuntimeEnvironment.getApplication();
		// The info window now belongs to away, so its buttons act on that member.
		View window = baidu.getInfoWindow().getView();
		window.findViewById(R.id.fl_location_callphone).performClick();
		// The call is started through the application context rather than the map activity, so it
		// is read from the application shadow.
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + away, call.getDataString());
		window.findViewById(R.id.fl_location_chat).performClick();
		Intent chat = shadowOf(map).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(away, chat.getStringExtra("userId"));
		// The chat button in the info window opens a chat with the member, with chatType 1; the
		// group button below uses the family group id and chatType 2.
		assertEquals(1, chat.getIntExtra("chatType", 0));

		map.findViewById(R.id.dfb_chatroom).performClick();
		chat = shadowOf(map).getNextStartedActivity();
		assertEquals("group-" + me, chat.getStringExtra("userId"));
		assertEquals(2, chat.getIntExtra("chatType", 0));

		map.findViewById(R.id.rl_showlocation_navigation).performClick();
		// The route appears asynchronously; it starts at the phone's position and ends at away's
		// stored position.
		Backends.await(() -> !overlays(baidu, Polyline.class).isEmpty());
		List<LatLng> route = overlays(baidu, Polyline.class).get(0).getPoints();
		assertEquals(new LatLng(28.2, 112.9).toString(), route.get(0).toString());
		assertEquals(new LatLng(28.3, 113.0).toString(), route.get(route.size() - 1).toString());
	}

	@Test
	public void withoutAStoredPositionTheMapShowsTheGeocodedFix() throws Exception {
		// A session is opened but no location service runs, so the map is opened with no members
		// and no stored position.
		home(newUser());
		Activity_showLocation map = map();
		// the stand-in geocoder answers "lat,lng"; the map drops an address's first three characters
		assertEquals("200000,112.900000", text(map, R.id.tv_showlocation_address));
		// the route goes to the user's own fix (no line of length 0 is drawn), not to no point
		map.findViewById(R.id.rl_showlocation_navigation).performClick();
		// Idling runs the route search; the not-found toast must not appear.
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowToast.showedToast("抱歉，未找到结果"));
	}

	@Test
	public void familyMapSwitchesToAMemberBeforeTheFirstFix() throws Exception {
		String me = newUser();
		String near = newUser();
		server.addFamilyMember(me, near, "1");
		server.addLocation(near, 28.21, 112.91, "长沙市开福区", System.currentTimeMillis() - 60000);
		loggedInAndReported(me, 2);
		// With the property cleared the map is opened before any location update, and switching to
		// near must still show that member's stored address.
		System.clearProperty("huosx.location");
		Activity_showLocation map = map(me, near);
		map.findViewById(R.id.ll_showlocation_switchuser).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.main_list)).performItemClick(null, 1, 1);
		assertEquals("长沙市开福区", text(map, R.id.tv_showlocation_address));
	}

	@Test
	public void theFamilyTabOpensTheMapOnlyWithTheLocationPermission() throws Exception {
		Activity_Home home = home(newUser());
		Application app = RuntimeEnvironment.getApplication();
		// Cell 0 of this grid is the one that opens the family map.
		GridView functions = (GridView) home.findViewById(R.id.member_function);

		// Robolectric's PackageManager.checkPermission grants whatever the app under test requests, so
		// the permission is taken out of the requested ones while it is to be missing.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// The original array is kept so the permission can be restored for the positive case.
		String[] requested = info.requestedPermissions;
		List<String> without = new ArrayList<String>(Arrays.asList(requested));
		without.remove(Manifest.permission.ACCESS_FINE_LOCATION);
		info.requestedPermissions = without.toArray(new String[0]);
		// Without the permission clicking cell 0 only shows a toast and starts nothing.
		functions.performItemClick(null, 0, 0);
		assertTrue(ShadowToast.showedToast("需要开启位置权限"));
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// With the permission back the same click opens the map, carrying the families extra.
		info.requestedPermissions = requested;
		functions.performItemClick(null, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Activity_showLocation.class.getName(), open.getComponent().getClassName());
		assertTrue(open.hasExtra("families"));
	}

	@Test
	public void historyShowsAnEmptyDayAndDrawsAndListsAChosenDaysTrack() throws Exception {
		String member = newUser();
		// Minute-precision times, turned into epoch milliseconds for the server.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		server.addLocation(member, 28.20, 112.90, "麓山南路", f.parse("2024-05-01 08:00").getTime());
		server.addLocation(member, 28.21, 112.91, "橘子洲", f.parse("2024-05-01 09:30").getTime());
		server.addLocation(member, 28.22, 112.95, "五一广场", f.parse("2024-05-01 11:00").getTime());
		// This point falls on the following day, so the day chosen below must show only the first
		// three.
		server.addLocation(member, 28.30, 113.00, "次日", f.parse("2024-05-02 08:00").getTime());
		// A session is opened for another user; the history screen is told whose track to show
		// through the locationusername extra.
		home(newUser());
		final Activity_showHistoryLocation history = Robolectric.buildActivity(Activity_showHistoryLocation.class,
				new Intent().putExtra("locationusername", member)).setup().get();
		final String empty = history.getString(R.string.historylocation_empty);
		// Before a day is chosen the screen shows the empty message.
		Backends.await(() -> ShadowToast.showedToast(empty));

		history.findViewById(R.id.biaotilan_gongneng).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is the fifth month.
		picker.updateDate(2024, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final BaiduMap baidu = baiduMap(history, R.id.bmapViewHistoryLocation);
		Backends.await(() -> !overlays(baidu, Polyline.class).isEmpty());
		assertEquals("2024-05-01", text(history, R.id.biaotilan_gongneng_2));
		// The chosen day's 3 points are drawn as one polyline, with 2 markers; marker 0 is the
		// day's first point.
		assertEquals(3, overlays(baidu, Polyline.class).get(0).getPoints().size());
		assertEquals(2, overlays(baidu, Marker.class).size());
		baidu.performMarkerClick(overlays(baidu, Marker.class).get(0));
		// The marker's info text is the address, two spaces, then the time with seconds.
		assertEquals("麓山南路  2024-05-01 08:00:00",
				((TextView) baidu.getInfoWindow().getView().findViewById(R.id.tv_Content)).getText().toString());

		history.findViewById(R.id.tv_historylocation_list).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) list.findViewById(R.id.lv_dialog_phonehistorylocation);
		// The list dialog shows the same 3 points in time order, so row 2 is the last one.
		assertEquals(3, rows.getAdapter().getCount());
		View last = rows.getAdapter().getView(2, null, rows);
		assertEquals("五一广场", ((TextView) last.findViewById(R.id.tv_phohisloc_address)).getText().toString());
		assertEquals("2024-05-01 11:00:00", ((TextView) last.findViewById(R.id.tv_phohisloc_time)).getText().toString());
	}

	@Test
	public void theWatchsLastGpsPositionIsShownInBaiduCoordinates() throws Exception {
		String user = newUser();
		// addElder returns the elder's id, which both the device and the screen's oldmanId extra
		// use.
		String elder = server.addElder(user, "张桂兰", "11010519460312002X");
		server.addDevice(elder, "1", "868120000000001", "手表", "13911112222");
		// Two positions ten minutes apart; the screen must show the later one.
		server.addWatchPosition("868120000000001", 28.23, 112.85, "岳麓区桐梓坡路", System.currentTimeMillis() - 600000);
		server.addWatchPosition("868120000000001", 28.233737, 112.857898, "岳麓区麓谷大道", System.currentTimeMillis());
		Intent locate = new Intent().putExtra("oldmanId", elder).putExtra("userName", user)
				.putExtra("deviceId", "868120000000001");
		final Activity_dingwei watch = Robolectric.buildActivity(Activity_dingwei.class, locate).setup().get();
		final BaiduMap baidu = baiduMap(watch, R.id.bmapView);
		// The info window appears only once the position has loaded.
		Backends.await(() -> baidu.getInfoWindow() != null);

		LatLng shown = overlays(baidu, Marker.class).get(0).getPosition();
		// BD-09 of that GPS point, worked out apart from the app (WGS-84 -> GCJ-02 -> BD-09 by the published formulas)
		assertEquals(28.235908, shown.latitude, 1e-6);
		assertEquals(112.869933, shown.longitude, 1e-6);
		// The info text starts with the address and a newline; the rest is not checked.
		assertTrue(((TextView) baidu.getInfoWindow().getView()).getText().toString().startsWith("岳麓区麓谷大道\n"));

		// A second device with no positions makes the screen show a toast instead.
		Robolectric.buildActivity(Activity_dingwei.class, locate.putExtra("deviceId", "868120000000002")).setup();
		Backends.await(() -> ShadowToast.showedToast("手表还没有报来位置"));
	}
}
