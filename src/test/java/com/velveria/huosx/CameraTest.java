/*
 * Exercises the camera flow under Robolectric with a local BackendServer and a DeviceSDK whose
 * cameras the tests define through calls such as addCamera, setCameraReachable and
 * setCameraOnline. Each test first starts BridgeService, which initialises the SDK and relays its
 * callbacks. Tests add cameras on the add-device screen and check its status text, open them from
 * the elder screen's function grid, play video through OpenCameraActivity, DevicePlayActivity and
 * MyRender, and check that logging out shuts the SDK down and stops the service. SDK callbacks
 * come from other threads, so results are awaited by polling the main looper.
 */
package com.velveria.huosx;

import static com.velveria.huosx.Backends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import hsl.p2pipcam.activity.BridgeService;
import hsl.p2pipcam.activity.DevicePlayActivity;
import hsl.p2pipcam.activity.MyRender;
import hsl.p2pipcam.activity.OpenCameraActivity;
import hsl.p2pipcam.nativecaller.DeviceSDK;

import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_adddevice;
import com.velveria.huosx.activity.Activity_laoren;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.Utils;

/** The IP camera on the camera SDK stand-in: add one, watch it, logout stops the SDK. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Backends.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The camera service that logged-in home starts (it initialises the SDK). */
	@Before
	public void startCameraService() {
		// Creating the service runs its onCreate, which initialises the SDK before any test uses
		// it.
		Robolectric.setupService(BridgeService.class);
	}

	private static String newUser() {
		return Backends.newUser(server, "1370000");
	}

	/** The add-device screen with the camera page, as the elder screen opens it for type "2". */
	private static Activity_adddevice addCameraScreen(String owner, String elder) {
		Activity_adddevice add = Robolectric.buildActivity(Activity_adddevice.class, new Intent()
				.putExtra("user", owner).putExtra("manid", elder).putExtra("typeid", "2")).setup().get();
		ShadowLooper.idleMainLooper();
		return add;
	}

	/** Types the camera's id and name and presses add; waits for the status text. */
	private static void addCamera(final Activity_adddevice add, String id, String name, final String status)
			throws Exception {
		((EditText) add.findViewById(R.id.addipc_code)).setText(id);
		((EditText) add.findViewById(R.id.addipc_name)).setText(name);
		add.findViewById(R.id.addipc_but).performClick();
		// The status label holds the screen's final outcome, so the test waits for the exact
		// expected text.
		Backends.await(() -> status.equals(text(add, R.id.addipc_doc)));
	}

	@Test
	public void addCameraNamesItAndRegistersItWithTheElder() throws Exception {
		String owner = newUser();
		String elder = server.addElder(owner, "张桂兰", "11010519460312002X");
		DeviceSDK.addCamera("VSTC100001", "");
		addCamera(addCameraScreen(owner, elder), "VSTC100001", "客厅", "摄像头添加成功");
		// Adding the camera also writes the entered name into its "alias" parameter in the SDK.
		assertEquals("客厅", new JSONObject(DeviceSDK.cameraParams("VSTC100001")).getString("alias"));

		loggedIn(owner);
		final Activity_laoren screen = Robolectric.buildActivity(Activity_laoren.class,
				new Intent().putExtra("user", owner).putExtra("position", 0)).setup().get();
		// The elder screen shows a loading dialog while it fetches; once it closes the device list
		// has arrived.
		Backends.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.laoren_gongneng);
		// Cell 2 of the function grid is the camera cell; with a single camera it opens
		// OpenCameraActivity directly with pid, devicename and password extras.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(OpenCameraActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("VSTC100001 客厅 ", open.getStringExtra("pid") + " " + open.getStringExtra("devicename") + " "
				+ open.getStringExtra("password"));

		// With two cameras the cell lists them; the one picked opens in OpenCameraActivity
		server.addDevice(elder, "2", "VSTC100005", "卧室", "666666");
		final Activity_laoren two = Robolectric.buildActivity(Activity_laoren.class,
				new Intent().putExtra("user", owner).putExtra("position", 0)).setup().get();
		Backends.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		clickItem((AdapterView<?>) two.findViewById(R.id.laoren_gongneng), 2);
		// With two cameras a selection dialog lists them; row 1 is the camera added through the
		// server, which carries its own password.
		AdapterView<?> cameras = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selecdtlist);
		clickItem(cameras, 1);
		open = shadowOf(two).getNextStartedActivity();
		assertEquals(OpenCameraActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("VSTC100005 卧室 666666", open.getStringExtra("pid") + " " + open.getStringExtra("devicename") + " "
				+ open.getStringExtra("password"));
	}

	@Test
	public void addCameraShowsUnknownIdTimeoutWrongPasswordAndTheServersRefusal() throws Exception {
		String owner = newUser();
		String elder = server.addElder(owner, "李淑珍", "440305194702100021");
		Activity_adddevice add = addCameraScreen(owner, elder);
		// The cases run in order on one screen: an ID the SDK does not know, an unreachable
		// camera, a camera registered in the SDK with a password, and an ID the server has already
		// bound to another owner's elder.
		addCamera(add, "VSTC109999", "客厅", "找不到该设备");

		DeviceSDK.addCamera("VSTC100002", "");
		DeviceSDK.setCameraReachable("VSTC100002", false);
		addCamera(add, "VSTC100002", "客厅", "连接超时");

		DeviceSDK.addCamera("VSTC100003", "123456");
		addCamera(add, "VSTC100003", "客厅", "该设备被占用，请重置");

		DeviceSDK.addCamera("VSTC100004", "");
		server.addDevice(server.addElder(newUser(), "王秀英", "110101195101011236"), "2", "VSTC100004", "卧室", "");
		addCamera(add, "VSTC100004", "客厅", "该设备已被绑定");

		DeviceSDK.addCamera("VSTC100006", "");
		// Points the web-service engine at port 1 on this machine, where the test expects the
		// connection to fail and the connecterror text to show.
		WebServiceEngine.getInstance().setURL("http://127.0.0.1:1" + BackendServer.SOAP_PATH);
		addCamera(add, "VSTC100006", "客厅", add.getString(R.string.connecterror));
	}

	private static OpenCameraActivity openCamera(String id, String password) {
		// Builds the screen with the same extras the elder screen passes when it opens a camera.
		return Robolectric.buildActivity(OpenCameraActivity.class, new Intent().putExtra("pid", id)
				.putExtra("devicename", "客厅摄像头").putExtra("password", password)).setup().get();
	}

	@Test
	public void openCameraPlaysItsVideoThroughMyRenderAndAnOfflineCameraSaysSo() throws Exception {
		DeviceSDK.addCamera("VSTC200001", "888888");
		final OpenCameraActivity open = openCamera("VSTC200001", "888888");
		// Once the camera reports online the screen shows its status and starts
		// DevicePlayActivity.
		Backends.await(() -> shadowOf(open).peekNextStartedActivity() != null);
		assertEquals("在线", text(open, R.id.status_item));
		Intent play = shadowOf(open).getNextStartedActivity();
		assertEquals(DevicePlayActivity.class.getName(), play.getComponent().getClassName());

		ActivityController<DevicePlayActivity> video = Robolectric.buildActivity(DevicePlayActivity.class, play).setup();
		assertEquals("客厅摄像头", text(video.get(), R.id.biaotilan_biaoti_));
		// GLSurfaceView keeps its renderer in the private field mRenderer, so the test reads it by
		// reflection.
		MyRender render = ReflectionHelpers.getField(video.get().findViewById(R.id.deviceplay_surface), "mRenderer");
		// Synchronized because initComplete may be called off the test thread while the test reads
		// the list.
		final List<String> frames = Collections.synchronizedList(new ArrayList<String>());
		render.setListener(new MyRender.RenderListener() {
			public void initComplete(int dataLen, int width, int height) {
				frames.add(dataLen + " " + width + "x" + height);
			}

			public void takePicture(byte[] data, int width, int height) {
				throw new AssertionError("no picture was asked for");
			}
		});
		Backends.await(() -> frames.size() >= 3);
		// The first frame is 115200 bytes, which DevicePlayActivity maps to 320x240.
		assertEquals("115200 320x240", frames.get(0));
		// What the GL thread does with the surface
		render.onSurfaceCreated(null, null);
		render.onSurfaceChanged(null, 1080, 810);
		render.onDrawFrame(null);

		// After destroy the stream is stopped: 300 ms lets frames already in flight land, then no
		// new frame may arrive in the next 600 ms.
		video.pause().stop().destroy();
		Thread.sleep(300);
		int shown = frames.size();
		Thread.sleep(600);
		assertEquals(shown, frames.size());

		DeviceSDK.addCamera("VSTC200002", "888888");
		DeviceSDK.setCameraOnline("VSTC200002", false);
		final OpenCameraActivity offline = openCamera("VSTC200002", "888888");
		Backends.await(() -> "不在线".equals(text(offline, R.id.status_item)));
		// An offline camera leaves the screen showing its status and finishing itself without
		// opening the video screen.
		Backends.await(offline::isFinishing);
		assertNull(shadowOf(offline).getNextStartedActivity());

		// left with back before the camera comes online: it is not opened later
		ActivityController<OpenCameraActivity> left = Robolectric.buildActivity(OpenCameraActivity.class,
				offline.getIntent()).setup();
		Backends.await(() -> "不在线".equals(text(left.get(), R.id.status_item)));
		left.get().onBackPressed();
		left.pause().stop().destroy();
		DeviceSDK.setCameraOnline("VSTC200002", true);
		// Runs the main looper for about 4.5 s (45 steps of 100 ms) so any delayed open would have
		// fired before the check.
		for (int i = 0; i < 45; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void logoutStopsTheCameraSdkAndItsService() throws Exception {
		final Activity_Home home = Robolectric.buildActivity(Activity_Home.class, loggedIn(newUser())).setup().get();
		Intent started = shadowOf(home).getNextStartedService();
		// Home starts several services; the test skips recorded intents until it finds
		// BridgeService's.
		while (!BridgeService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(home).getNextStartedService();
		}
		Robolectric.buildService(BridgeService.class, started).create();
		// A positive handle shows the SDK accepts devices while logged in.
		assertTrue(DeviceSDK.createDevice("admin", "", null, 0, "VSTC300001", 1) > 0);

		home.findViewById(R.id.tabs_font_wode).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.wode1_quit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quit_quit).performClick();
		Backends.await(() -> shadowOf(home).peekNextStartedActivity() != null);
		// After logout createDevice returns 0, showing the SDK was shut down, and BridgeService
		// must be the service Home stopped.
		assertEquals(0, DeviceSDK.createDevice("admin", "", null, 0, "VSTC300001", 1));
		assertEquals(BridgeService.class.getName(), shadowOf(home).getNextStoppedService().getComponent().getClassName());
	}
}
