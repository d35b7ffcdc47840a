/*
 * Exercises the device screens end to end against one local backend shared by the class. Tests
 * seed users, elders and devices on the server, then walk the app's navigation: tap a view, take
 * the next started intent, and build that activity from it. Server replies arrive asynchronously,
 * so tests wait with Backends.await, usually until a loading dialog closes or a toast appears.
 * Each test creates its own user and elder, so rows left by other tests never show. Shared static
 * state is changed in place: DataSingleton's scan code is reset at the end of its test, and the
 * service URL is redirected only as a test's final step.
 */
package com.velveria.huosx;

import static com.velveria.huosx.Backends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import com.velveria.huosx.activity.Activity_adddevice;
import com.velveria.huosx.activity.Activity_laoren;
import com.velveria.huosx.activity.Activity_managerauthority;
import com.velveria.huosx.activity.Activity_managerdevice;
import com.velveria.huosx.activity.Activity_showTdcare;
import com.velveria.huosx.activity.managerdevice.watch.UpdateOrAddContact;
import com.velveria.huosx.activity.managerdevice.watch.WatchActiveareaActivity;
import com.velveria.huosx.activity.managerdevice.watch.WatchPAR;
import com.velveria.huosx.activity.managerdevice.watch.WatchRange;
import com.velveria.huosx.activity.managerdevice.watch.WatchRate;
import com.velveria.huosx.activity.managerdevice.watch.WatchWhitelist;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.util.telephonedirectory.Activity_ContactList;
import com.velveria.huosx.util.scanner.CaptureActivity;
import com.velveria.huosx.view.wheel.WheelView;

/** Devices: the device list, the add-device screen, adding a watch or a Tdcare, the watch's settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
	/**
	 * One server for every test in the class. Each test works under users it creates, so tests do
	 * not see each other's data.
	 */
	private static BackendServer server;
	/**
	 * Counter that keeps id card numbers distinct. It is incremented before use, so the first
	 * elder gets 1.
	 */
	private static int elders = 0;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Backends.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Delegates to Backends with the prefix these tests use for user numbers.
	 */
	private static String newUser() {
		return Backends.newUser(server, "1370000");
	}

	/** A new elder of owner's, with an 18-digit id card of its own. */
	private static String newElder(String owner, String name) {
		// Twelve fixed digits, then the counter zero-padded to five, then "1", giving 18
		// characters. For example, elders reaching 3 gives "110105195001000031". Past 99999 the
		// number would grow beyond 18 characters.
		return server.addElder(owner, name, String.format("110105195001%05d1", ++elders));
	}

	/** The elder screen of the user's first elder, once its device list has loaded. */
	private static Activity_laoren elderScreen(String user) throws Exception {
		// loggedIn's returned intent is not used here. The elder screen gets the user from its own
		// extras.
		loggedIn(user);
		Activity_laoren screen = Robolectric.buildActivity(Activity_laoren.class,
				new Intent().putExtra("user", user).putExtra("position", 0)).setup().get();
		// Waits until the loading dialog shown during the fetch is gone. This assumes the screen
		// showed one, since getLatestDialog must not be null.
		Backends.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	/** The names shown by the rows of a list. */
	private static String rows(ListView list, int nameId) {
		// Joins names with commas and no leading comma, for example "a,b".
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row with no convertView, so every row is read even if the list never
			// laid it out.
			View row = list.getAdapter().getView(i, null, list);
			out.append(out.length() == 0 ? "" : ",").append(((TextView) row.findViewById(nameId)).getText());
		}
		return out.toString();
	}

	@Test
	public void deviceListShowsEachKindOpensItsDrawerAndSetsTheDefault() throws Exception {
		String owner = newUser();
		String man = newElder(owner, "张桂兰");
		// Seeds one device of each type id. The assertions below show type 1 in the watch box, 2
		// in the webcam list, 3 in the plug list and 4 in the Tdcare list.
		server.addDevice(man, "1", "865000000000001", "13800138000", "13800138000");
		server.addDevice(man, "2", "VSTC000001", "客厅", "888888");
		server.addDevice(man, "3", "1001", "插座一", "");
		server.addDevice(man, "3", "1002", "插座二", "");
		server.addDevice(man, "4", "TD000001", "", "");
		Activity_laoren elder = elderScreen(owner);
		// The tap records the device list as the next started activity, and the list is built from
		// that intent.
		Backends.tap(elder.findViewById(R.id.laoren_devicemanager_));
		final Activity_managerdevice list = Robolectric
				.buildActivity(Activity_managerdevice.class, shadowOf(elder).getNextStartedActivity()).setup().get();
		// The watch box shows the watch's number, and the Tdcare box shows its id.
		assertEquals("13800138000", text(list, R.id.device_watch));
		assertEquals("TD000001", text(list, R.id.tv_device_tdcare));

		ListView drawer = (ListView) list.findViewById(R.id.device_lv);
		Backends.tap(list.findViewById(R.id.socket_));
		// Runs the posted work that fills the drawer before its rows are read.
		ShadowLooper.idleMainLooper();
		assertEquals(list.getString(R.string.pluglist), text(list, R.id.device_title));
		assertEquals("插座一,插座二", rows(drawer, R.id.item_devicelist_name));
		Backends.tap(list.findViewById(R.id.device_webcam_));
		assertEquals(list.getString(R.string.ipclist), text(list, R.id.device_title));
		assertEquals("客厅", rows(drawer, R.id.item_devicelist_name));
		Backends.tap(list.findViewById(R.id.linear_tdcare_));
		assertEquals(list.getString(R.string.tdcarelist), text(list, R.id.device_title));
		assertEquals("TD000001", rows(drawer, R.id.item_devicelist_name));

		// Switches back to the plug list, so drawer row 1 is the second plug.
		Backends.tap(list.findViewById(R.id.socket_));
		// Clicking a row that is not the default asks to make it the default. The dialog title is
		// the setdft text plus the device name.
		clickItem(drawer, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(list.getString(R.string.setdft) + "插座二", ((TextView) ask.findViewById(R.id.dialog_title)).getText());
		ask.findViewById(R.id.dialog_yes_).performClick();
		// Waits for the server's answer to mark row 1. Row 0 must then be unmarked, so a kind has
		// only one default at a time.
		Backends.await(() -> drawer.getAdapter().getView(1, null, drawer)
				.findViewById(R.id.item_devicelist_default).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, drawer.getAdapter().getView(0, null, drawer)
				.findViewById(R.id.item_devicelist_default).getVisibility());
		// Clicking the row that is now the default asks to unset it instead, with the setndft
		// prefix.
		clickItem(drawer, 1);
		ask = ShadowDialog.getLatestDialog();
		assertEquals(list.getString(R.string.setndft) + "插座二", ((TextView) ask.findViewById(R.id.dialog_title)).getText());
		ask.findViewById(R.id.dialog_yes_).performClick();
		Backends.await(() -> drawer.getAdapter().getView(1, null, drawer)
				.findViewById(R.id.item_devicelist_default).getVisibility() == View.GONE);
		// Once the owner is no longer a guardian on the server, the next default request is
		// refused and the refusal shows in device_doc.
		server.removeGuardian(man, owner);
		clickItem(drawer, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_).performClick();
		Backends.await(() -> "您不是该老人的监护人".equals(text(list, R.id.device_doc)));

		// Tapping the watch box opens the watch settings screen.
		Backends.tap(list.findViewById(R.id.device_watch_));
		assertEquals(WatchPAR.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addDeviceScreenRefusesBoundSingleDevicesPreselectsATypeAndScans() throws Exception {
		String owner = newUser();
		String man = newElder(owner, "李淑珍");
		server.addDevice(man, "1", "865000000000002", "13800138001", "13800138001");
		Activity_laoren elder = elderScreen(owner);
		Backends.tap(elder.findViewById(R.id.biaotilan_gongneng));
		Activity_adddevice add = Robolectric
				.buildActivity(Activity_adddevice.class, shadowOf(elder).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		// Opens the type picker dialog, which lists four device types.
		add.findViewById(R.id.selecdevitype_).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView types = (ListView) picker.findViewById(R.id.dialog_selecdtlist);
		assertEquals(4, types.getAdapter().getCount());
		// Row 0, the watch, is refused because this elder already has one. The picker stays open
		// and no watch form appears.
		clickItem(types, 0);
		assertTrue(picker.isShowing());
		assertNull(add.findViewById(R.id.addwatch_));
		// Row 3 closes the picker, names the Tdcare type and shows its form.
		clickItem(types, 3);
		assertFalse(picker.isShowing());
		assertEquals(add.getString(R.string.smarttdcare), text(add, R.id.selecdevitype_devicetype));
		assertTrue(add.findViewById(R.id.bt_add_tdcare).isShown());
		add.findViewById(R.id.selecdevitype_).performClick();
		ListView again = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selecdtlist);
		View chosen = again.getAdapter().getView(3, null, again);
		// The reopened picker remembers the choice: row 3 carries the selected mark.
		assertEquals(mark(add, R.drawable.xuanze_selected), mark(chosen));
		// the row scrolled away is reused for an item not chosen
		assertEquals(mark(add, R.drawable.xuanze_unselected), mark(again.getAdapter().getView(1, chosen, again)));

		// The title bar button opens the scanner, flagged as a device scan.
		add.findViewById(R.id.biaotilan_gongneng).performClick();
		Intent scan = shadowOf(add).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		assertEquals("device", scan.getStringExtra("flag"));

		// The scanner's result reaches the add screen through DataSingleton. Presetting it here
		// makes the watch form start with this IMEI.
		DataSingleton.setDevicescancode("865000000000003");
		Activity_adddevice watch = Robolectric.buildActivity(Activity_adddevice.class, new Intent()
				.putExtra("user", owner).putExtra("manid", man).putExtra("typeid", "1")).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(watch.getString(R.string.selec_watch), text(watch, R.id.selecdevitype_devicetype));
		assertEquals("865000000000003", text(watch, R.id.addwatch_imei));
		// Cleared so add screens in later tests start with an empty IMEI.
		DataSingleton.setDevicescancode("");
	}

	private static Drawable.ConstantState mark(Activity screen, int drawable) {
		// Compares ConstantState because drawables loaded from the same resource share it, while
		// the Drawable objects themselves differ.
		return screen.getResources().getDrawable(drawable).getConstantState();
	}

	/** The selection mark of a row of the device type picker. */
	private static Drawable.ConstantState mark(View row) {
		return row.findViewById(R.id.item_devicetypeselect).getBackground().getConstantState();
	}

	/** The add-device screen with a type already chosen, as the elder screen opens it for an elder without devices. */
	private static Activity_adddevice addScreen(String owner, String man, String type) {
		// The same extras the elder screen sends: user, elder id and a preset type id.
		Activity_adddevice add = Robolectric.buildActivity(Activity_adddevice.class, new Intent()
				.putExtra("user", owner).putExtra("manid", man).putExtra("typeid", type)).setup().get();
		// Runs the posts made during setup, so the chosen type's form is in place.
		ShadowLooper.idleMainLooper();
		return add;
	}

	@Test
	public void addingAWatchChecksItsNumbersSendsTheSetupSmsAndActivatesIt() throws Exception {
		String owner = newUser();
		String man = newElder(owner, "王秀英");
		final Activity_adddevice add = addScreen(owner, man, "1");
		// Each row holds SIM text, IMEI text and the name of the string whose toast must appear.
		// The rows cover an empty SIM, a short SIM, SIMs with various leading digits, a valid SIM
		// with no IMEI, and a 14-digit IMEI.
		String[][] wrong = { { "", "", "selec_tishi1" }, { "1380013", "", "selec_tishi2" },
				{ "13300133000", "", "selec_tishi5" }, { "12000120000", "", "selec_tishi2" },
				{ "16200162000", "", "selec_tishi6" }, { "13800138002", "", "selec_tishi3" },
				{ "13800138002", "86500000000000", "selec_tishi4" } };
		for (String[] c : wrong) {
			type(add, R.id.addwatch_sim, c[0]);
			type(add, R.id.addwatch_imei, c[1]);
			add.findViewById(R.id.addwatch_).performClick();
			// getIdentifier resolves the string name at run time. If the name were missing it
			// would return 0, and getString would throw.
			String hint = add.getString(add.getResources().getIdentifier(c[2], "string", add.getPackageName()));
			assertTrue(c[0] + " " + c[1], ShadowToast.showedToast(hint));
		}
		// Exactly one toast per case shows that every rejection happened before any other toast.
		assertEquals(wrong.length, ShadowToast.shownToastCount());

		// The SIM field still holds 13800138002 from the last case, so only the 15-digit IMEI is
		// new.
		type(add, R.id.addwatch_imei, "865000000000004");
		add.findViewById(R.id.addwatch_).performClick();
		Backends.await(() -> add.findViewById(R.id.addwatch_second).isShown());
		assertTrue(ShadowToast.showedToast("手表添加成功, 请发送设置短信激活手表"));
		// The setup SMS goes to the watch's SIM. Its text is the SIM, a command, the IMEI, a
		// server address and port, and APN fields.
		ShadowSmsManager.TextSmsParams setup = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13800138002", setup.getDestinationAddress());
		assertEquals("13800138002,u_sms_ip,865000000000004,203.0.113.10,9402,cmnet,apn", setup.getText());

		// Passes the sent SMS to the server, after which lastSmsCode returns the code for this
		// user.
		server.watchSms(setup.getDestinationAddress(), setup.getText());
		// Types a code sure to differ from the real one: if the real code is 000000, it types
		// 000001.
		type(add, R.id.addwatch_yanzhengma, "000000".equals(server.lastSmsCode(owner)) ? "000001" : "000000");
		add.findViewById(R.id.addwatch_invoke_).performClick();
		Backends.await(() -> ShadowToast.showedToast("激活码错误"));
		type(add, R.id.addwatch_yanzhengma, server.lastSmsCode(owner));
		add.findViewById(R.id.addwatch_invoke_).performClick();
		// With the right code, the screen shows addwatch1 and sends a verify SMS made of the code,
		// a command and 1.
		Backends.await(() -> add.getString(R.string.addwatch1).equals(text(add, R.id.addwatch_doc)));
		ShadowSmsManager.TextSmsParams verify = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(server.lastSmsCode(owner) + ",u_sms_verifi,1", verify.getText());
		server.watchSms(verify.getDestinationAddress(), verify.getText());
		// After the server receives the verify SMS, the screen shows addwatch3 and hides the
		// activate button.
		Backends.await(() -> add.getString(R.string.addwatch3).equals(text(add, R.id.addwatch_doc)));
		assertEquals(View.INVISIBLE, add.findViewById(R.id.addwatch_invoke_).getVisibility());
	}

	private static String get(String url) throws Exception {
		// The \A delimiter makes the whole stream a single token. An empty body would make next()
		// throw.
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	@Test
	public void addingATdcareTakesAnEightCharacterIdAndTheElderScreenShowsIt() throws Exception {
		String owner = newUser();
		String man = newElder(owner, "赵玉梅");
		final Activity_adddevice add = addScreen(owner, man, "4");
		// An empty id shows the empty toast, seven characters the length toast, and eight
		// characters succeed. Adding the same id again reports it as bound.
		add.findViewById(R.id.bt_add_tdcare).performClick();
		assertTrue(ShadowToast.showedToast(add.getString(R.string.selec_tdcare_empty)));
		type(add, R.id.et_add_tdcare, "TD00001");
		add.findViewById(R.id.bt_add_tdcare).performClick();
		assertTrue(ShadowToast.showedToast(add.getString(R.string.selec_tdcare_length)));
		type(add, R.id.et_add_tdcare, "TD000002");
		add.findViewById(R.id.bt_add_tdcare).performClick();
		Backends.await(() -> ShadowToast.showedToast("添加设备成功"));
		add.findViewById(R.id.bt_add_tdcare).performClick();
		Backends.await(() -> ShadowToast.showedToast("该设备已被绑定"));
		// left and come back to while the reply is on its way: the reply closes the dialog shown
		ActivityController<Activity_adddevice> away = Robolectric.buildActivity(Activity_adddevice.class, add.getIntent())
				.setup();
		// Runs the new screen's setup posts before typing into it.
		ShadowLooper.idleMainLooper();
		type(away.get(), R.id.et_add_tdcare, "TD000002");
		away.get().findViewById(R.id.bt_add_tdcare).performClick();
		// The loading dialog of the add request that is now in flight.
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The screen goes through pause, stop, restart and resume while the request runs. The wait
		// checks that the reply still closes the same dialog.
		away.pause().stop().restart().resume();
		Backends.await(() -> !loading.isShowing());

		Activity_laoren elder = elderScreen(owner);
		// Item 4 of the elder's function grid opens the Tdcare page.
		clickItem((AdapterView<?>) elder.findViewById(R.id.laoren_gongneng), 4);
		Intent open = shadowOf(elder).getNextStartedActivity();
		assertEquals(Activity_showTdcare.class.getName(), open.getComponent().getClassName());
		Activity_showTdcare tdcare = Robolectric.buildActivity(Activity_showTdcare.class, open).setup().get();
		assertEquals(tdcare.getString(R.string.tdcare_title), text(tdcare, R.id.biaotilan_biaoti_));
		// The WebView loads the server's data page with the Tdcare id, elder id and user as query
		// parameters.
		String url = shadowOf((WebView) tdcare.findViewById(R.id.showtdcare_web)).getLastLoadedUrl();
		assertEquals("http://127.0.0.1:" + server.getPort() + "/Storage/data.html?pid=TD000002&oldmanId=" + man
				+ "&userName=" + owner, url);
		// Fetches that URL over HTTP and checks that the page names the elder.
		assertTrue(get(url).contains("<p>老人: 赵玉梅</p>"));
	}

	/** The watch settings of the user's first elder, reached through the elder screen and the device list. */
	private static WatchPAR watchSettings(String owner) throws Exception {
		// Follows the app's own path: elder screen, then device list, then watch box.
		Activity_laoren elder = elderScreen(owner);
		Backends.tap(elder.findViewById(R.id.laoren_devicemanager_));
		Activity_managerdevice list = Robolectric
				.buildActivity(Activity_managerdevice.class, shadowOf(elder).getNextStartedActivity()).setup().get();
		Backends.tap(list.findViewById(R.id.device_watch_));
		return Robolectric.buildActivity(WatchPAR.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** The whitelist screen as WatchPAR opens it, once its list has loaded. */
	private static WatchWhitelist whitelist(WatchPAR settings) throws Exception {
		Backends.tap(settings.findViewById(R.id.watch_white_list_));
		WatchWhitelist list = Robolectric
				.buildActivity(WatchWhitelist.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		// Waits for the loading dialog of the whitelist fetch to close.
		Backends.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return list;
	}

	/** Opens the contact screen `from` started for a result, types the name and phone given (null: leave) and saves. */
	private static UpdateOrAddContact saveContact(Activity from, String name, String phone) throws Exception {
		// The contact screen is started for a result, so its intent comes from the for-result
		// record.
		final UpdateOrAddContact contact = Robolectric.buildActivity(UpdateOrAddContact.class,
				shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
		// null leaves a field as the screen filled it, while "" clears it.
		if (name != null) {
			type(contact, R.id.contact_name_, name);
		}
		if (phone != null) {
			type(contact, R.id.contact_, phone);
		}
		// The title bar button saves. On success the screen finishes.
		Backends.tap(contact.findViewById(R.id.biaotilan_gongneng));
		return contact;
	}

	@Test
	public void watchWhitelistListsAddsRenamesAndDeletesContacts() throws Exception {
		String owner = newUser();
		String man = newElder(owner, "孙丽华");
		server.addDevice(man, "1", "865000000000005", "13800138005", "13800138005");
		WatchPAR settings = watchSettings(owner);
		assertEquals(settings.getString(R.string.watch_setting), text(settings, R.id.biaotilan_biaoti_));
		WatchWhitelist list = whitelist(settings);
		ListView rows = (ListView) list.findViewById(R.id.whitelv);
		// A newly added watch starts with an empty whitelist.
		assertEquals(0, rows.getAdapter().getCount());

		Backends.tap(list.findViewById(R.id.biaotilan_gongneng));
		// The add button opens a menu dialog. Its addwhitelist2 option is manual entry.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.addwhitelist2))
				.performClick();
		// Saving a blank form shows tishi1. A name alone shows tishi2, a short number shows
		// tishi3, and a valid number lets the screen finish.
		final UpdateOrAddContact blank = saveContact(list, "", "");
		assertTrue(ShadowToast.showedToast(list.getString(R.string.contact_tishi1)));
		type(blank, R.id.contact_name_, "女儿");
		Backends.tap(blank.findViewById(R.id.biaotilan_gongneng));
		assertTrue(ShadowToast.showedToast(list.getString(R.string.contact_tishi2)));
		type(blank, R.id.contact_, "1380013");
		Backends.tap(blank.findViewById(R.id.biaotilan_gongneng));
		assertTrue(ShadowToast.showedToast(list.getString(R.string.contact_tishi3)));
		type(blank, R.id.contact_, "13900139000");
		Backends.tap(blank.findViewById(R.id.biaotilan_gongneng));
		Backends.await(() -> blank.isFinishing());

		// The whitelist is reopened each time so that rows are reloaded from the server.
		list = whitelist(settings);
		rows = (ListView) list.findViewById(R.id.whitelv);
		assertEquals("女儿", rows(rows, R.id.whitelist_name));
		assertEquals("13900139000", rows(rows, R.id.whitelist_tel));
		clickItem(rows, 0);
		// Clicking a row opens the same contact screen already filled in. Only the name changes,
		// so the phone stays.
		final UpdateOrAddContact rename = saveContact(list, "大女儿", null);
		assertEquals("13900139000", text(rename, R.id.contact));
		Backends.await(() -> rename.isFinishing());

		list = whitelist(settings);
		final ListView renamed = (ListView) list.findViewById(R.id.whitelv);
		assertEquals("大女儿", rows(renamed, R.id.whitelist_name));
		// Calls the long-click listener directly with a null view. Position 0 asks to delete,
		// titled with the delprefix plus the phone.
		renamed.getOnItemLongClickListener().onItemLongClick(renamed, null, 0, 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals(list.getString(R.string.delwhitelist) + "13900139000",
				((TextView) ask.findViewById(R.id.dialog_title)).getText());
		ask.findViewById(R.id.dialog_yes_).performClick();
		Backends.await(() -> renamed.getAdapter().getCount() == 0);
		list = whitelist(settings);
		assertEquals(0, list.<ListView>findViewById(R.id.whitelv).getAdapter().getCount());

		// from the phone book: one number under two names is refused; saved again with one name it is added
		ElderTest.PhoneBook.rows = new String[][] { { "妈妈", "13900139001" }, { "王秀英", "13900139001" } };
		// Registers PhoneBook under the contacts authority, so the contact list reads the two rows
		// set just above.
		Robolectric.setupContentProvider(ElderTest.PhoneBook.class, ContactsContract.AUTHORITY);
		Backends.tap(list.findViewById(R.id.biaotilan_gongneng));
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.addwhitelist1))
				.performClick();
		final Activity_ContactList contacts = Robolectric
				.buildActivity(Activity_ContactList.class, shadowOf(list).getNextStartedActivity()).setup().get();
		final ListView people = (ListView) contacts.findViewById(R.id.country_lvcountry);
		Backends.await(() -> people.getAdapter() != null);
		// Checks both phone book entries, which share one number.
		for (int i = 0; i < 2; i++) {
			((CheckBox) people.getAdapter().getView(i, null, people).findViewById(R.id.itemcontact_check)).setChecked(true);
		}
		contacts.findViewById(R.id.biaotilan_gongneng).performClick();
		// awaitToast comes from Backends. The save is refused because both checked names carry the
		// same number.
		awaitToast("13900139001 已在白名单中");
		((CheckBox) people.getAdapter().getView(1, null, people).findViewById(R.id.itemcontact_check)).setChecked(false);
		// With only the first entry checked, the save succeeds and the screen finishes.
		contacts.findViewById(R.id.biaotilan_gongneng).performClick();
		Backends.await(() -> contacts.isFinishing());
		// Only the first name was added.
		assertEquals("妈妈", rows(whitelist(settings).<ListView>findViewById(R.id.whitelv), R.id.whitelist_name));
	}

	@Test
	public void reportIntervalIsPickedOnTheWheelAndSaved() throws Exception {
		String owner = newUser();
		String man = newElder(owner, "周淑英");
		server.addDevice(man, "1", "865000000000006", "13800138006", "13800138006");
		WatchPAR settings = watchSettings(owner);
		Backends.tap(settings.findViewById(R.id.watch_rate_));
		final WatchRate rate = Robolectric.buildActivity(WatchRate.class,
				shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
		WheelView wheel = (WheelView) rate.findViewById(R.id.mins_pin);
		// The wheel starts on 30, and the label shows watch_null because no interval is saved yet.
		assertEquals("30", wheel.getAdapter().getItem(wheel.getCurrentItem()));
		assertEquals(rate.getString(R.string.watch_null), text(rate, R.id.time_pinlv_text));
		// Wheel item 2 is the 15 that the result below carries.
		wheel.setCurrentItem(2);
		Backends.tap(rate.findViewById(R.id.biaotilan_gongneng_2));
		Backends.await(() -> rate.isFinishing());
		// Result code 12 and the LocRT bundle's currentrate carry the choice back to WatchPAR.
		assertEquals(12, shadowOf(rate).getResultCode());
		assertEquals("15", shadowOf(rate).getResultIntent().getBundleExtra("LocRT").getString("currentrate"));
		// Reopened settings read the saved interval back from the server and show it with its
		// unit.
		settings = watchSettings(owner);
		assertEquals("15 " + rate.getString(R.string.watch_rateunit), text(settings, R.id.watch_rate));
	}

	@Test
	public void guardAreasAreSetOnTheMapListedChosenAndDeleted() throws Exception {
		String owner = newUser();
		String man = newElder(owner, "吴桂芳");
		server.addDevice(man, "1", "865000000000007", "13800138007", "13800138007");
		WatchPAR settings = watchSettings(owner);
		Backends.tap(settings.findViewById(R.id.watch_range_));
		final WatchRange range = Robolectric
				.buildActivity(WatchRange.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		Backends.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		final BaiduMap map = ((MapView) range.findViewById(R.id.watchrange_map)).getMap();
		// No guard areas yet, so the map has no overlays.
		assertEquals(0, map.getOverlays().size());

		// Each area is a name, a radius in metres, a latitude and a longitude.
		String[][] areas = { { "家", "500", "28.2282", "112.9388" }, { "公园", "300", "28.1990", "112.9700" } };
		for (String[] a : areas) {
			// A map click opens the set-area dialog. Confirming with an empty name shows the
			// watchrange_name toast.
			map.performMapClick(new LatLng(Double.parseDouble(a[2]), Double.parseDouble(a[3])));
			Dialog set = ShadowDialog.getLatestDialog();
			set.findViewById(R.id.dialog_setActivearea_confirm).performClick();
			assertTrue(ShadowToast.showedToast(range.getString(R.string.watchrange_name)));
			((EditText) set.findViewById(R.id.et_Areaname)).setText(a[0]);
			((EditText) set.findViewById(R.id.et_Arearadius)).setText(a[1]);
			set.findViewById(R.id.dialog_setActivearea_confirm).performClick();
			// The expected count is taken before waiting: each saved area adds one circle overlay.
			final int n = map.getOverlays().size() + 1;
			Backends.await(() -> map.getOverlays().size() == n);
		}
		// Overlay 0 is the first area saved, with radius 500 at latitude 28.2282.
		Circle home = (Circle) map.getOverlays().get(0);
		assertEquals(500, home.getRadius());
		assertEquals(28.2282, home.getCenter().latitude, 1e-9);

		Backends.tap(range.findViewById(R.id.biaotilan_gongneng));
		// The list is started for a result. Below, its result is fed back to the range screen by
		// hand with receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(range).getNextStartedActivityForResult();
		final WatchActiveareaActivity list = Robolectric.buildActivity(WatchActiveareaActivity.class, asked.intent)
				.setup().get();
		final ListView rows = (ListView) list.findViewById(R.id.lvListView);
		Backends.await(() -> rows.getAdapter() != null);
		assertEquals("家,公园", rows(rows, R.id.item_activearea_name));
		list.findViewById(R.id.btnConfirm).performClick();
		// Confirming with nothing selected shows the unselect toast and does not finish.
		assertTrue(ShadowToast.showedToast(list.getString(R.string.unselect)));
		clickItem(rows, 1);
		list.findViewById(R.id.btnConfirm).performClick();
		assertTrue(list.isFinishing());
		shadowOf(range).receiveResult(asked.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// After the result comes back, the map shows only the chosen area: one circle of radius
		// 300.
		assertEquals(1, map.getOverlays().size());
		assertEquals(300, ((Circle) map.getOverlays().get(0)).getRadius());

		// The same intent opens the area list again, this time for deletion.
		final WatchActiveareaActivity again = Robolectric.buildActivity(WatchActiveareaActivity.class, asked.intent)
				.setup().get();
		final ListView all = (ListView) again.findViewById(R.id.lvListView);
		Backends.await(() -> all.getAdapter() != null);
		// Select all, delete and confirm empty the list once the server answers.
		again.findViewById(R.id.btnSelectAll).performClick();
		again.findViewById(R.id.btnDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delActivearea_confirm).performClick();
		Backends.await(() -> all.getAdapter().getCount() == 0);
		assertTrue(ShadowToast.showedToast("删除成功"));

		// no answer from the network: the loading dialog closes and says so
		WebServiceEngine.getInstance().setURL("http://127.0.0.1:1" + BackendServer.SOAP_PATH);
		WatchActiveareaActivity offline = Robolectric.buildActivity(WatchActiveareaActivity.class, asked.intent)
				.setup().get();
		// A failed request shows connecterror and closes the loading dialog.
		awaitToast(offline.getString(R.string.connecterror));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aGuardianIsAddedByNumberOnTheContactScreen() throws Exception {
		String owner = newUser();
		String guardian = newUser();
		String man = newElder(owner, "郑秀兰");
		final Activity_managerauthority guardians = Robolectric.buildActivity(Activity_managerauthority.class,
				new Intent().putExtra("man", man).putExtra("user", owner)).setup().get();
		final ListView list = (ListView) guardians.findViewById(R.id.authority_List);
		// Waits until the guardian list has loaded.
		Backends.await(() -> list.getAdapter() != null);
		Backends.tap(guardians.findViewById(R.id.biaotilan_gongneng));
		// The addwhitelist2 option of the add menu opens manual entry.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), guardians.getString(R.string.addwhitelist2))
				.performClick();
		final UpdateOrAddContact add = Robolectric.buildActivity(UpdateOrAddContact.class,
				shadowOf(guardians).getNextStartedActivity()).setup().get();
		assertEquals(add.getString(R.string.addguarder), text(add, R.id.biaotilan_biaoti_));
		// For a guardian the screen hides the name field and asks only for a number.
		assertEquals(View.GONE, add.findViewById(R.id.contact_name_).getVisibility());
		type(add, R.id.contact_, "13911");
		Backends.tap(add.findViewById(R.id.biaotilan_gongneng));
		// A short number is refused with tishi3.
		assertTrue(ShadowToast.showedToast(add.getString(R.string.contact_tishi3)));
		type(add, R.id.contact_, "13999999999");
		Backends.tap(add.findViewById(R.id.biaotilan_gongneng));
		// A well-formed but unregistered number is refused by the server. A registered user's
		// number is accepted, and the screen finishes.
		Backends.await(() -> ShadowToast.showedToast("该手机号未注册"));
		type(add, R.id.contact_, guardian);
		Backends.tap(add.findViewById(R.id.biaotilan_gongneng));
		Backends.await(() -> add.isFinishing());

		final ListView again = (ListView) Robolectric.buildActivity(Activity_managerauthority.class,
				new Intent().putExtra("man", man).putExtra("user", owner)).setup().get().findViewById(R.id.authority_List);
		Backends.await(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
		assertEquals(guardian, ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.authority_phone))
				.getText());
	}

	@Test
	public void aWatchBoundElsewhereIsRefusedAndAnUnactivatedOneGetsItsSetupSmsAgain() throws Exception {
		String other = newUser();
		// The watch is already bound to another user's elder.
		server.addDevice(newElder(other, "钱桂英"), "1", "865000000000008", "13800138008", "13800138008");
		String owner = newUser();
		String man = newElder(owner, "冯淑珍");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Cleared so the null check below reflects only this test's sends.
		sms.clearLastSentTextMessageParams();
		final Activity_adddevice add = addScreen(owner, man, "1");
		type(add, R.id.addwatch_sim, "13800138008");
		type(add, R.id.addwatch_imei, "865000000000008");
		add.findViewById(R.id.addwatch_).performClick();
		Backends.await(() -> ShadowToast.showedToast("该设备已被绑定"));
		assertTrue(add.findViewById(R.id.addwatch_first).isShown());
		// A refused watch stays on the first step and no SMS is sent.
		assertNull(sms.getLastSentTextMessageParams());

		type(add, R.id.addwatch_sim, "13800138009");
		type(add, R.id.addwatch_imei, "865000000000009");
		add.findViewById(R.id.addwatch_).performClick();
		Backends.await(() -> add.findViewById(R.id.addwatch_second).isShown());
		// Cleared so the next assertion sees only the resent setup SMS.
		sms.clearLastSentTextMessageParams();
		ActivityController<Activity_adddevice> screen = Robolectric.buildActivity(Activity_adddevice.class,
				add.getIntent()).setup();
		ShadowLooper.idleMainLooper();
		final Activity_adddevice retry = screen.get();
		type(retry, R.id.addwatch_sim, "13800138009");
		type(retry, R.id.addwatch_imei, "865000000000009");
		retry.findViewById(R.id.addwatch_).performClick();
		Backends.await(() -> retry.findViewById(R.id.addwatch_second).isShown());
		assertTrue(ShadowToast.showedToast("手表尚未激活, 请发送设置短信"));
		// The resent setup SMS has the same text as the first one, built from this SIM and IMEI.
		assertEquals("13800138009,u_sms_ip,865000000000009,203.0.113.10,9402,cmnet,apn",
				sms.getLastSentTextMessageParams().getText());

		// left while the activation's count and polling run: they end with the screen
		server.watchSms("13800138009", sms.getLastSentTextMessageParams().getText());
		type(retry, R.id.addwatch_yanzhengma, server.lastSmsCode(owner));
		retry.findViewById(R.id.addwatch_invoke_).performClick();
		Backends.await(() -> retry.getString(R.string.addwatch1).equals(text(retry, R.id.addwatch_doc)));
		// Destroys the screen while activation work is still pending.
		screen.pause().stop().destroy();
		// Sleeps 4.5 seconds and then drains the main looper. The test passes if nothing run after
		// destroy throws.
		Thread.sleep(4500);
		ShadowLooper.idleMainLooper();
	}
}
