/*
 * Drives the app's smart-plug screens end to end against a BackendServer and PlugCloud, where
 * tests create plug accounts, plugs, routers and SMS codes and raise plug events directly. Each
 * test builds a fresh owner, an account administering a new elder, and logs in through home, which
 * also logs the plug SDK in. Screens are opened with the extras the app itself passes; next()
 * builds whatever a screen started, and answer() returns a finished screen's result to its caller.
 * The tests cover creating or resetting the plug account by SMS code, binding a new plug over
 * Wi-Fi against a 60-second countdown, switching and renaming a plug, adding and deleting
 * accessories, unbinding, and alarms. Timed steps are moved on with seconds() and idle calls,
 * while server round trips are polled with Backends.await.
 */
package com.velveria.huosx;

import static com.velveria.huosx.Backends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import backend.BackendServer;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.lorvelin.engine.PlugCloud;
import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_Plug;
import com.velveria.huosx.activity.Activity_addPlug;
import com.velveria.huosx.activity.Activity_adddevice;
import com.velveria.huosx.activity.managerdevice.plug.PlugPAR;
import com.velveria.huosx.activity.managerdevice.plug.PlugSettinginfo;
import com.velveria.huosx.activity.managerdevice.plug.Setting;
import com.velveria.huosx.db.dao.MessageDao;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.Utils;

/** The smart plug against the stand-in server and the plug engine's stand-in (PlugCloud). */
@RunWith(RobolectricTestRunner.class)
public class PlugTest {
	/** The plug-cloud password of the accounts these tests set up beforehand. */
	private static final String SPASS = "aMei123456";
	/**
	 * Started once for the class; owners and plugs from earlier tests stay on it, which is why
	 * every test makes a new owner.
	 */
	private static BackendServer server;
	/**
	 * Numbers the owners so phones and elder ID numbers are unique within a run.
	 */
	private static int phones = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Backends.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A new account that looks after a new elder (as its admin); returns {phone, OLDMANID}. */
	private static String[] newOwner() {
		// For the first owner the phone is "13700000001" and the elder's ID number ends in "0001".
		String phone = "1370000" + String.format("%04d", ++phones);
		// The server stores the MD5 of the password, as the app sends it.
		server.addUser(phone, Utils.getMD5Str("secret1"));
		return new String[] { phone, server.addElder(phone, "张桂兰", "11010519450312" + String.format("%04d", phones)) };
	}

	/** A new owner whose plug-cloud account holds one plug named name, on the elder's device list too; returns its pid. */
	private static long ownerWithPlug(String[] owner, String name) {
		// The server keeps the owner's plug password so login can hand it to the app, and
		// PlugCloud holds a matching account.
		server.setPlugPassword(owner[0], SPASS);
		PlugCloud.addAccount(owner[0], SPASS);
		long pid = PlugCloud.addPlug(owner[0], name);
		// Puts the plug on the elder's device list as type "3", the same type the add-plug screen
		// is opened with.
		server.addDevice(owner[1], "3", String.valueOf(pid), "", "");
		return pid;
	}

	/** Logs in through the login screen and starts home, which logs the plug SDK in. */
	private static ActivityController<Activity_Home> home(String phone) throws Exception {
		ActivityController<Activity_Home> home = Robolectric
				.buildActivity(Activity_Home.class, loggedIn(phone)).setup();
		// Lets the plug SDK's login, posted to the main looper during setup, run before the test
		// goes on.
		ShadowLooper.idleMainLooper();
		return home;
	}

	private static Cat110SDKActivity sdk() {
		// The SDK activity held by the application; tests read its device list and config values
		// from here.
		return ((My_applacation) RuntimeEnvironment.getApplication()).getCat110sdkactivity();
	}

	/** The add-device screen opened on the plug page, as the elder screen opens it. */
	private static Activity_adddevice addPlugScreen(String[] owner) {
		// typeid "3" makes the add-device screen open on its plug page.
		Intent intent = new Intent().putExtra("user", owner[0]).putExtra("manid", owner[1]).putExtra("typeid", "3");
		Activity_adddevice screen = Robolectric.buildActivity(Activity_adddevice.class, intent).setup().get();
		// Runs posted work so the screen has decided which plug step to show.
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** The plug screen, opened with the extras the elder screen gives it. */
	private static Activity_Plug plugScreen(String[] owner, long pid) {
		Intent intent = new Intent().putExtra("pid", String.valueOf(pid)).putExtra("oldmanId", owner[1])
				.putExtra("userName", owner[0]);
		return Robolectric.buildActivity(Activity_Plug.class, intent).setup().get();
	}

	/** Starts the activity the screen last asked for (for a result or not). */
	private static <T extends Activity> T next(Activity screen, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call takes the next start;
		// its class is checked before the screen is built.
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void answer(Activity caller, Activity done) {
		// done must have called finish; its intent, result code and result data are delivered to
		// caller's onActivityResult.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
	}

	/** Picks an item of the action sheet now showing. */
	private static void pick(String item) {
		// Finds the item by its text in the latest dialog's window, then idles so the choice takes
		// effect.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A touch on the plug's switch (it acts on release). */
	private static void press(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Runs the work the release posted so the switch's new state can be read at once.
		ShadowLooper.idleMainLooper();
	}

	private static void seconds(int n) {
		// Runs main-looper tasks due within the next n seconds, moving the clock on, as countdowns
		// need.
		ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS);
	}

	/** Whether the plug SDK logged in since the log was cleared (the screens' listeners log its status). */
	private static boolean loggedInToPlugCloud() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("plug")) {
			// The trailing space keeps, for example, "status:10" from counting as a login.
			if (item.msg.startsWith("onConnectionStatusChanged status:1 ")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void plugAccountIsCreatedWithTheSmsCodeAfterAWrongCodeAndKeptByTheServer() throws Exception {
		String[] owner = newOwner();
		home(owner[0]);
		Activity_adddevice screen = addPlugScreen(owner);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.addplugzero).getVisibility());
		// Confirming the dialog asks PlugCloud to send an SMS code, which the test reads back
		// next.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_).performClick();
		ShadowLooper.idleMainLooper();
		String code = PlugCloud.lastSmsCode(owner[0]);

		// Picks whichever of "000000" and "111111" differs from the real code, so this attempt is
		// always wrong.
		type(screen, R.id.plugcaptcha, code.equals("000000") ? "111111" : "000000");
		screen.findViewById(R.id.plugregister).performClick();
		awaitToast("验证码错误");
		type(screen, R.id.plugcaptcha, code);
		// Clearing the log means only a login after the correct code can make loggedInToPlugCloud
		// true.
		ShadowLog.clear();
		screen.findViewById(R.id.plugregister).performClick();
		awaitToast("注册成功");
		awaitToast("插座账号已保存");
		// addplugfirst is the Wi-Fi step; addplugzero was the account step shown before.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.addplugfirst).getVisibility());
		assertTrue(loggedInToPlugCloud());
		// 账号有自己的密码, 不是人人一样的
		String spass = ((My_applacation) RuntimeEnvironment.getApplication()).getSPASSWORD();
		// The new account got its own password, not the fixed one these tests use for prepared
		// accounts.
		assertNotEquals("aMei123456", spass);

		// 再次登录时服务器给回插座密码, 添加插座页直接到 Wi-Fi 一步
		home(owner[0]);
		assertEquals(spass, ((My_applacation) RuntimeEnvironment.getApplication()).getSPASSWORD());
		Activity_adddevice again = addPlugScreen(owner);
		assertEquals(View.VISIBLE, again.findViewById(R.id.addplugfirst).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.addplugzero).getVisibility());
	}

	/** The add-plug screen of an owner whose plug account exists already, after it sent the reset code. */
	private Activity_adddevice resetScreen(String[] owner) throws Exception {
		// The account already exists in PlugCloud with another password, so the screen takes the
		// reset path and sends a reset code instead.
		PlugCloud.addAccount(owner[0], "set-on-another-phone");
		home(owner[0]);
		Activity_adddevice screen = addPlugScreen(owner);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_).performClick();
		awaitToast("验证码发送成功");
		return screen;
	}

	@Test
	public void plugAccountRegisteredBeforeIsResetWithAFindPasswordCode() throws Exception {
		String[] owner = newOwner();
		Activity_adddevice screen = resetScreen(owner);

		type(screen, R.id.plugcaptcha, PlugCloud.lastSmsCode(owner[0]));
		ShadowLog.clear();
		screen.findViewById(R.id.plugregister).performClick();
		awaitToast("插座账号已保存");
		assertTrue(loggedInToPlugCloud());
	}

	@Test
	public void plugAccountSaysSoWhenTheServerCannotBeReached() throws Exception {
		String[] owner = newOwner();
		Activity_adddevice screen = resetScreen(owner);
		// Points the web-service engine at an address other than the running server's, so saving
		// the plug account cannot reach the server.
		WebServiceEngine.getInstance().setURL("http://127.0.0.1:1" + BackendServer.SOAP_PATH);
		type(screen, R.id.plugcaptcha, PlugCloud.lastSmsCode(owner[0]));
		screen.findViewById(R.id.plugregister).performClick();
		awaitToast(screen.getString(R.string.connecterror));
	}

	@Test
	public void addPlugBindsTheNewPlugOverWifiAndRegistersItForTheElder() throws Exception {
		String[] owner = newOwner();
		ownerWithPlug(owner, "客厅插座");
		String ssid = "Home-" + owner[0];
		// A router with this SSID and key, plus a new plug waiting to join it; newPlug returns
		// that plug's pid.
		PlugCloud.router(ssid, "wifipass88");
		long pid = PlugCloud.newPlug(ssid);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID(ssid);
		WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// The phone appears connected to that SSID, so the screen fills it in as the Wi-Fi name.
		shadowOf(wifiManager).setConnectionInfo(wifi);
		home(owner[0]);

		Activity_adddevice screen = addPlugScreen(owner);
		assertEquals(ssid, text(screen, R.id.addplugwifi));
		type(screen, R.id.addplugwifikey, "short");
		screen.findViewById(R.id.addplugnext).performClick();
		// A five-letter key is refused with the plug_wifikey toast and no screen is started; the
		// ten-letter key below passes.
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.plug_wifikey)));
		type(screen, R.id.addplugwifikey, "wifipass88");
		screen.findViewById(R.id.addplugnext).performClick();
		Activity_addPlug adding = next(screen, Activity_addPlug.class);

		ShadowLooper.idleMainLooper();
		// The countdown starts at 60 s.
		assertEquals("60s", text(adding, R.id.addplug_timer));
		seconds(3);
		// After 3 s the plug is on the router; after 2 more it is bound.
		assertEquals(adding.getString(R.string.onrouter), text(adding, R.id.addplug_status));
		seconds(2);
		assertEquals("设备绑定成功.", text(adding, R.id.addplug_status));
		// Two devices now: the plug added beforehand at index 0 and the new one at index 1, under
		// the default name "智能插座".
		assertEquals(2, sdk().getDeviceCount());
		assertEquals(pid, sdk().getDeviceItem(1).pid);
		assertEquals("智能插座", sdk().findConfigValue(pid, "device_name"));
		// Registering the new plug for the elder is a server round trip, so it is polled.
		Backends.await(() -> server.deviceIds(owner[1], "3").contains(String.valueOf(pid)));
	}

	@Test
	public void bindingWithAWrongWifiKeyFailsWhenTheCountdownEndsAndLeavingStopsIt() throws Exception {
		String[] owner = newOwner();
		ownerWithPlug(owner, "客厅插座");
		String ssid = "Home-" + owner[0];
		PlugCloud.router(ssid, "wifipass88");
		PlugCloud.newPlug(ssid);
		home(owner[0]);
		Intent wrong = new Intent().putExtra("wifi", ssid).putExtra("wifikey", "wrongpass").putExtra("user", owner[0])
				.putExtra("manid", owner[1]);
		Activity_addPlug adding = Robolectric.buildActivity(Activity_addPlug.class, wrong).setup().get();
		seconds(30);
		// After 30 s of the 60 s countdown the timer reads "30s"; 30 more end it in failure.
		assertEquals("30s", text(adding, R.id.addplug_timer));
		seconds(30);
		assertEquals("设备绑定失败.", text(adding, R.id.addplug_status));

		Intent right = new Intent(wrong).putExtra("wifikey", "wifipass88");
		ActivityController<Activity_addPlug> leaving = Robolectric.buildActivity(Activity_addPlug.class, right).setup();
		// A right key binds after 5 s, as in the test above, so leaving at 2 s is before any
		// binding.
		seconds(2);
		leaving.pause().stop().destroy();
		seconds(10);
		// Ten seconds after destroy the timer still reads "58s": the countdown stopped with the
		// screen and nothing was bound, so SDK and server keep one plug each.
		assertEquals("58s", text(leaving.get(), R.id.addplug_timer));
		assertEquals(1, sdk().getDeviceCount());
		assertEquals(1, server.deviceIds(owner[1], "3").size());
	}

	@Test
	public void plugScreenShowsOnlineStateSwitchesThePlugAndFollowsItsEvents() throws Exception {
		String[] owner = newOwner();
		long pid = ownerWithPlug(owner, "客厅插座");
		home(owner[0]);
		Activity_Plug screen = plugScreen(owner, pid);
		// The title is the plug's name followed by its online state in brackets.
		assertEquals("客厅插座(" + screen.getString(R.string.online) + ")", text(screen, R.id.biaotilan_biaoti_));
		// 标题栏透明, 它后面的底色不透明, 白字才看得清
		View bar = screen.findViewById(R.id.plug_biaotilan);
		// The parent's background must be fully opaque (alpha 0xFF).
		assertEquals(0xFF, Color.alpha(((ColorDrawable) ((View) bar.getParent()).getBackground()).getColor()));
		assertEquals(screen.getString(R.string.plugswitchclose), text(screen, R.id.plug_switch));

		press(screen.findViewById(R.id.plug_switch));
		assertEquals(screen.getString(R.string.plugswitchopen), text(screen, R.id.plug_switch));
		// A press flips the label to plugswitchopen and sets the SDK's wifi_pluge_parameters to
		// "1".
		assertEquals("1", sdk().findConfigValue(pid, "wifi_pluge_parameters"));

		PlugCloud.pressButton(pid);
		ShadowLooper.idleMainLooper();
		// Pressing the plug's own button reaches the screen as an event and flips the label back.
		assertEquals(screen.getString(R.string.plugswitchclose), text(screen, R.id.plug_switch));

		PlugCloud.setOnline(pid, false);
		ShadowLooper.idleMainLooper();
		assertEquals("客厅插座(" + screen.getString(R.string.outline) + ")", text(screen, R.id.biaotilan_biaoti_));
		press(screen.findViewById(R.id.plug_switch));
		// While the plug is offline a press leaves the value at "0", the state its button left it
		// in.
		assertEquals("0", sdk().findConfigValue(pid, "wifi_pluge_parameters"));
	}

	@Test
	public void plugSettingsRenameThePlugForBothScreens() throws Exception {
		String[] owner = newOwner();
		long pid = ownerWithPlug(owner, "客厅插座");
		home(owner[0]);
		Activity_Plug plug = plugScreen(owner, pid);
		Backends.tap(plug.findViewById(R.id.biaotilan_gongneng));
		PlugPAR settings = next(plug, PlugPAR.class);
		assertEquals("客厅插座", text(settings, R.id.plug_name));
		// "0个" is the accessory count of a plug with none.
		assertEquals("0个", text(settings, R.id.plug_fittingnum));

		Backends.tap(settings.findViewById(R.id.plug_name_));
		Setting rename = next(settings, Setting.class);
		assertEquals("客厅插座", text(rename, R.id.plug_rename_editname));
		type(rename, R.id.plug_rename_editname, "卧室插座");
		Backends.tap(rename.findViewById(R.id.biaotilan_gongneng));
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast("重命名成功"));
		assertEquals("卧室插座", sdk().findConfigValue(pid, "device_name"));
		// Returns the rename result so the settings screen shows the new name without asking the
		// SDK again.
		answer(settings, rename);
		assertEquals("卧室插座", text(settings, R.id.plug_name));

		Backends.tap(settings.findViewById(R.id.biaotilan_fanhui));
		answer(plug, settings);
		String online = "卧室插座(" + plug.getString(R.string.online) + ")";
		assertEquals(online, text(plug, R.id.biaotilan_biaoti_));
		press(plug.findViewById(R.id.plug_switch));
		// Pressing the switch must not bring back the old name in the title.
		assertEquals(online, text(plug, R.id.biaotilan_biaoti_));
	}

	@Test
	public void plugSettingsAddAnAccessoryWhenItSignalsAndDeleteIt() throws Exception {
		String[] owner = newOwner();
		long pid = ownerWithPlug(owner, "客厅插座");
		home(owner[0]);
		Activity_Plug plug = plugScreen(owner, pid);
		Backends.tap(plug.findViewById(R.id.biaotilan_gongneng));
		PlugPAR settings = next(plug, PlugPAR.class);
		Backends.tap(settings.findViewById(R.id.plug_fitting_));
		Setting fittings = next(settings, Setting.class);
		ListView list = (ListView) fittings.findViewById(R.id.fitting_lv);
		assertEquals(0, list.getAdapter().getCount());

		fittings.findViewById(R.id.fitting_add).performClick();
		PlugSettinginfo adding = next(fittings, PlugSettinginfo.class);
		type(adding, R.id.info_edit, "门口");
		Backends.tap(adding.findViewById(R.id.biaotilan_gongneng));
		// Saving without a type is refused with a toast and the screen stays open.
		assertTrue(ShadowToast.showedToast("请选择类型"));
		Backends.tap(adding.findViewById(R.id.info_type_));
		pick("紧急按钮");
		Backends.tap(adding.findViewById(R.id.biaotilan_gongneng));
		ShadowLooper.idleMainLooper();
		// Saving with a type starts an accessory scan and waits for a signal.
		assertEquals("正在扫描配件，请连续激活配件3秒以上。。。", text(adding, R.id.info_doc));
		// The accessory's signal completes pairing, and the screen finishes with its result.
		PlugCloud.accessorySignal(pid);
		ShadowLooper.idleMainLooper();
		answer(fittings, adding);
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		// The list names the accessory as type and entered name joined by "_", with "报警" as its
		// kind.
		assertEquals("紧急按钮_门口", ((TextView) list.getChildAt(0).findViewById(R.id.item_plugfitting_name)).getText().toString());
		assertEquals("报警", ((TextView) list.getChildAt(0).findViewById(R.id.item_plugfitting_type)).getText().toString());

		list.performItemClick(list.getChildAt(0), 0, 0);
		// Clicking a row opens the same info screen in delete mode, filled with that accessory's
		// name.
		PlugSettinginfo deleting = next(fittings, PlugSettinginfo.class);
		assertEquals("紧急按钮_门口", text(deleting, R.id.info_edit));
		Backends.tap(deleting.findViewById(R.id.info_deletebind));
		ShadowLooper.idleMainLooper();
		answer(fittings, deleting);
		// The deletion result updates the list already built, without populating it again.
		assertEquals(0, list.getAdapter().getCount());
		Backends.tap(fittings.findViewById(R.id.biaotilan_fanhui));
		answer(settings, fittings);
		assertEquals("0个", text(settings, R.id.plug_fittingnum));
	}

	/** Adds an accessory to a plug on its add-accessory page (opened as the accessory list opens it). */
	private static void addAccessory(long pid) throws Exception {
		// The bundle holds the keys the accessory list passes; the title "添加配件" puts the screen in
		// add mode.
		Bundle page = new Bundle();
		page.putString(PlugPAR.PlugSettingTitle, "添加配件");
		page.putLong("pid", pid);
		PlugSettinginfo adding = Robolectric.buildActivity(PlugSettinginfo.class,
				new Intent().putExtra(PlugPAR.PlugSetting, page)).setup().get();
		type(adding, R.id.info_edit, "门口");
		Backends.tap(adding.findViewById(R.id.info_type_));
		pick("紧急按钮");
		Backends.tap(adding.findViewById(R.id.biaotilan_gongneng));
		ShadowLooper.idleMainLooper();
		PlugCloud.accessorySignal(pid);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void accessoriesOfAnotherPlugAreNotCountedForThisOne() throws Exception {
		String[] owner = newOwner();
		long pid = ownerWithPlug(owner, "客厅插座");
		long other = PlugCloud.addPlug(owner[0], "卧室插座");
		home(owner[0]);
		addAccessory(other);
		addAccessory(pid);
		// pid is passed as a long here, while plugScreen passes it as a String.
		Intent intent = new Intent().putExtra("pid", pid).putExtra("oldmanId", owner[1]).putExtra("userName", owner[0]);
		PlugPAR settings = Robolectric.buildActivity(PlugPAR.class, intent).setup().get();
		// Only the accessory added to this plug counts, so "1个" and not 2.
		assertEquals("1个", text(settings, R.id.plug_fittingnum));
	}

	@Test
	public void plugSettingsUnbindRemovesThePlugFromTheElderAndTheSdk() throws Exception {
		String[] owner = newOwner();
		long pid = ownerWithPlug(owner, "客厅插座");
		home(owner[0]);
		Activity_Plug plug = plugScreen(owner, pid);
		Backends.tap(plug.findViewById(R.id.biaotilan_gongneng));
		final PlugPAR settings = next(plug, PlugPAR.class);
		Backends.tap(settings.findViewById(R.id.plug_deletebind));
		// Unbinding is a server round trip, so the test waits for the settings screen to close.
		Backends.await(() -> settings.isFinishing());
		// The plug screen closes too, as its plug no longer exists.
		assertTrue(plug.isFinishing());
		assertTrue(ShadowToast.showedToast(settings.getString(R.string.unbind0)));
		assertEquals(0, sdk().getDeviceCount());
		assertTrue(server.deviceIds(owner[1], "3").isEmpty());
	}

	@Test
	public void alarmFromThePlugIsUploadedNotifiedAndListedInTheMessagesTab() throws Exception {
		String[] owner = newOwner();
		long pid = ownerWithPlug(owner, "客厅插座");
		Activity_Home home = home(owner[0]).get();
		PlugCloud.alarm(pid, "紧急按钮_门口报警");
		// One alarm yields a stored message and an upload to the server, both polled.
		Backends.await(() -> MessageDao.queryUser(owner[0]).size() == 1);
		Backends.await(() -> server.plugAlarms(owner[0]).contains("紧急按钮_门口报警"));

		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// The alarm text is the notification's content and the first row of the messages tab.
		assertEquals("紧急按钮_门口报警", shadowOf(shown.get(shown.size() - 1)).getContentText());
		home.findViewById(R.id.tabs_font_xiaoxi).performClick();
		ListView list = (ListView) home.findViewById(R.id.xiaoxi_list);
		shadowOf(list).populateItems();
		assertEquals("紧急按钮_门口报警", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_content)).getText().toString());
	}
}
