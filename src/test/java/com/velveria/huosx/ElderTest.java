/*
 * Drives the app's elder screens under Robolectric against a local BackendServer that is started
 * once for the class and shared by every test. Each test makes fresh accounts with newUser, seeds
 * elders, guardians and devices on the server, and logs in through loggedIn. It then builds the
 * activities and works them by taps, dialogs and hand-fed activity results. Finally it checks both
 * the views and what the server or DataSingleton now holds. The helpers pick, typeInDialog, answer
 * and pickArea play the action sheet, the edit dialog, the camera, album or crop screens and the
 * area picker, always acting on the latest dialog or the next queued intent. Static state shared
 * across tests is the server and PhoneBook.rows; isolation comes from new accounts, not from
 * resetting the server.
 */
package com.velveria.huosx;

import static com.velveria.huosx.Backends.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import hsl.p2pipcam.activity.OpenCameraActivity;

import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_Plug;
import com.velveria.huosx.activity.Activity_adddevice;
import com.velveria.huosx.activity.Activity_addlaoren;
import com.velveria.huosx.activity.Activity_imageShow;
import com.velveria.huosx.activity.Activity_laoren;
import com.velveria.huosx.activity.Activity_dingwei;
import com.velveria.huosx.activity.Activity_managerauthority;
import com.velveria.huosx.activity.Activity_managercommunity;
import com.velveria.huosx.activity.Activity_managermedicalrec;
import com.velveria.huosx.activity.Activity_mydoc;
import com.velveria.huosx.activity.managermedicalrec.UpDateMedicalRec;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.http.CASE;
import com.velveria.huosx.http.MANINFO;
import com.velveria.huosx.http.USERINFO;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.util.cityselect.CitySelect1Activity;
import com.velveria.huosx.util.telephonedirectory.Activity_ContactList;

/** Elders: the Elders tab, add and edit, the elder screen, guardians, community, medical records, my profile. */
@RunWith(RobolectricTestRunner.class)
public class ElderTest {
	/**
	 * One server for the whole class; tests never clear it, so each one works only with accounts
	 * it has just created.
	 */
	private static BackendServer server;
	/** Two small PNGs the app ships: one stands for a photo taken or picked, the other for its crop. */
	private static final File PHOTO = new File("src/main/assets/head.png");
	/**
	 * CROP differs from PHOTO, so when an upload's bytes equal CROP the cropped result was sent,
	 * not the raw photo.
	 */
	private static final File CROP = new File("src/main/assets/yuan.png");

	@BeforeClass
	public static void startServer() throws Exception {
		// Must be running before any activity is built, because the screens load their data from
		// it in onCreate or onResume.
		server = Backends.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String newUser() {
		// Each call yields a new account that the tests use as the "user" extra, as the login for
		// loggedIn and, in the contacts test, as a phone number split into 3, 4 and remaining
		// digits.
		return Backends.newUser(server, "1390000");
	}

	/** Picks an item of the action sheet (or any dialog) now showing. */
	private static void pick(String item) {
		// Idling the main looper runs whatever the click posted, so the next step sees the chosen
		// item's effect, such as a started intent.
		withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types into the edit dialog now showing and presses its OK. */
	private static void typeInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialogedit)).setText(text);
		dialog.findViewById(R.id.dialogedit_).performClick();
		// After OK the screen validates the text; a rejected value shows a toast, and the tests
		// then type a corrected value with another call.
		ShadowLooper.idleMainLooper();
	}

	/** Returns what the camera, album or crop screen was asked for, writing `image` where it was told to. */
	private static ShadowActivity.IntentForResult answer(Activity screen, File image) throws Exception {
		// Each call consumes the next queued for-result intent, so callers must answer camera and
		// crop in the order the screen started them.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Only camera and crop intents carry EXTRA_OUTPUT; the album intent has none, so nothing
		// is written and the caller passes the picked file as result data.
		if (out != null) {
			// REPLACE_EXISTING lets the same output path be rewritten, for example when a crop is
			// asked to write over the camera's file.
			Files.copy(image.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return asked;
	}

	/** The area picker: province, city, district by name; returns its result intent. */
	private static Intent pickArea(Intent asked, String... names) {
		// The picker is built from the very intent the screen sent, so any extras the screen set
		// reach it unchanged.
		CitySelect1Activity picker = Robolectric.buildActivity(CitySelect1Activity.class, asked).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.cityselect_list);
		for (String name : names) {
			// Each name must be present at the current level; the scan has no upper bound, and
			// each click moves the list one level down, e.g. "北京市", "北京市", "朝阳区" gives province,
			// city, district.
			int i = 0;
			while (!name.equals(list.getAdapter().getItem(i))) {
				i++;
			}
			clickItem(list, i);
		}
		// Clicking the last level must end the picker with RESULT_OK; its result intent is what
		// the calling screen receives.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, which stops the loop; try-with-resources closes
			// the connection either way.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	private static String startedClass(Activity screen) {
		// Consumes the next started intent; if the screen started nothing this call throws instead
		// of returning null.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void eldersTabShowsMyEldersPicksOneAndAddsOne() throws Exception {
		// Two elders are seeded so the count, the popup list and the switch to index 1 can all be
		// checked.
		String owner = newUser();
		server.addElder(owner, "张桂兰", "110105194503120022");
		server.addElder(owner, "李淑珍", "110108194807060048");
		Activity_Home home = Robolectric.buildActivity(Activity_Home.class, loggedIn(owner)).setup().get();
		home.findViewById(R.id.tabs_font_zhoubian).performClick();
		ShadowLooper.idleMainLooper();
		// The count comes from the logged-in account's elder list, and the SIM line shows nowatch
		// because no devices were added.
		assertEquals("2", text(home, R.id.shouye_num));
		assertEquals("张桂兰", text(home, R.id.shouye_name));
		assertEquals(home.getString(R.string.nowatch), text(home, R.id.shouye_sim));

		home.findViewById(R.id.shouye_laoreliebiao).performClick();
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Picking index 1 must close the popup and make the second elder current; the open button
		// then passes that index as "position".
		clickItem(list, 1);
		ShadowLooper.idleMainLooper();
		assertFalse(popup.isShowing());
		assertEquals("李淑珍", text(home, R.id.shouye_name));

		home.findViewById(R.id.shouye_laoren).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Activity_laoren.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("position", -1));
		// Adding passes FLAGADD and the owner, the same extras addScreen builds by hand.
		home.findViewById(R.id.shouye_add).performClick();
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(Activity_addlaoren.class.getName(), add.getComponent().getClassName());
		assertEquals(My_applacation.FLAGADD, add.getStringExtra("flag"));
		assertEquals(owner, add.getStringExtra("user"));
	}

	@Test
	public void eldersTabFallsBackToTheFirstElderWhenThePickedOneIsGone() throws Exception {
		String guardian = newUser();
		// The guardian guards two elders owned by other accounts, so both appear in the guardian's
		// list with the later one at index 1.
		server.addGuardian(server.addElder(newUser(), "张桂兰", "110105194503120022"), guardian);
		String later = server.addElder(newUser(), "李淑珍", "110108194807060048");
		server.addGuardian(later, guardian);
		ActivityController<Activity_Home> controller = Robolectric.buildActivity(Activity_Home.class, loggedIn(guardian)).setup();
		Activity_Home home = controller.get();
		home.findViewById(R.id.tabs_font_zhoubian).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.shouye_laoreliebiao).performClick();
		clickItem((ListView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list), 1);
		assertEquals("李淑珍", text(home, R.id.shouye_name));
		server.removeGuardian(later, guardian);
		// loggedIn runs the login step again against the server's new state, in which the guardian
		// is linked to only one elder.
		loggedIn(guardian);
		// Restarting the activity makes it reload; the remembered index 1 no longer exists, so it
		// falls back to index 0 and the count drops to 1.
		controller.pause().stop().start().resume();
		assertEquals("1 张桂兰", text(home, R.id.shouye_num) + " " + text(home, R.id.shouye_name));
	}

	/**
	 * Add mode needs "user" and FLAGADD but no "position", which only edit mode uses.
	 */
	private static Activity_addlaoren addScreen(String user) {
		return Robolectric.buildActivity(Activity_addlaoren.class,
				new Intent().putExtra("user", user).putExtra("flag", My_applacation.FLAGADD)).setup().get();
	}

	@Test
	public void addingAnElderChecksEachFieldAndTheServerAddsIt() throws Exception {
		String owner = newUser();
		loggedIn(owner);
		final Activity_addlaoren add = addScreen(owner);
		// In add mode the head and area rows are hidden; edit mode shows them, as the edit test
		// taps both.
		assertEquals(View.GONE, add.findViewById(R.id.tianjialaoren_head_).getVisibility());
		assertEquals(View.GONE, add.findViewById(R.id.tianjialaoren_area_).getVisibility());

		// The name must be Chinese: "Zhang" is refused with the onlyChinese toast and the dialog
		// answer is typed again.
		Backends.tap(add.findViewById(R.id.tianjialaoren_name_));
		typeInDialog("Zhang");
		assertTrue(ShadowToast.showedToast(add.getString(R.string.onlyChinese)));
		typeInDialog("张桂兰");
		Backends.tap(add.findViewById(R.id.tianjialaoren_nickname_));
		typeInDialog("奶奶");
		Backends.tap(add.findViewById(R.id.tianjialaoren_phone_));
		typeInDialog("12345");
		assertTrue(ShadowToast.showedToast(add.getString(R.string.addLnotphone)));
		typeInDialog("13912345678");
		Backends.tap(add.findViewById(R.id.tianjialaoren_iceperson_));
		typeInDialog("13812345678");
		Backends.tap(add.findViewById(R.id.tianjialaoren_addr_));
		typeInDialog("团结湖北路2号");
		Backends.tap(add.findViewById(R.id.tianjialaoren_idcard_));
		// This ID number differs from the accepted one only in its last character, and the screen
		// refuses it with the validator's own message.
		typeInDialog("110105194503120023");
		assertTrue(ShadowToast.showedToast("身份证无效，不是合法的身份证号码。"));
		typeInDialog("110105194503120022");
		Backends.tap(add.findViewById(R.id.tianjialaoren_sex_));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sex_nv_).performClick();
		ShadowLooper.idleMainLooper();
		// All fields are checked in one string so a single failure shows every value the screen
		// holds.
		assertEquals("张桂兰 奶奶 13912345678 13812345678 团结湖北路2号 110105194503120022 女",
				text(add, R.id.tianjialaoren_name) + " " + text(add, R.id.tianjialaoren_nickname) + " "
						+ text(add, R.id.tianjialaoren_phone) + " " + text(add, R.id.tianjialaoren_iceperson) + " "
						+ text(add, R.id.tianjialaoren_addr) + " " + text(add, R.id.tianjialaoren_idcard) + " "
						+ text(add, R.id.tianjialaoren_sex));

		Backends.tap(add.findViewById(R.id.biaotilan_gongneng));
		// Saving finishes the screen before the toast is awaited; the elder then sits in
		// DataSingleton and on the server.
		Backends.await(() -> add.isFinishing());
		awaitToast("添加老人成功");
		List<MANINFO> men = DataSingleton.getDataInstance().getGII_IBD().getMANINFOLIST();
		assertEquals(1, men.size());
		assertEquals("张桂兰", men.get(0).getOLDMANNAME());
		// The adding account gets AUTH "0" for its new elder.
		assertEquals("0", men.get(0).getAUTH());
		assertEquals("团结湖北路2号", server.elderField(men.get(0).getOLDMANID(), "OLDMANADDRESS"));
	}

	@Test
	public void addingAnElderAnotherAccountAddedOffersToApplyAsGuardian() throws Exception {
		// Another account already holds an elder with this name, sex and ID number.
		server.addElder(newUser(), "李淑珍", "430104195209150039");
		String other = newUser();
		loggedIn(other);
		final Activity_addlaoren add = addScreen(other);
		// Saving with no name is refused with addLnoticeiname before any request is made.
		Backends.tap(add.findViewById(R.id.biaotilan_gongneng));
		assertTrue(ShadowToast.showedToast(add.getString(R.string.addLnoticeiname)));
		Backends.tap(add.findViewById(R.id.tianjialaoren_name_));
		typeInDialog("李淑珍");
		Backends.tap(add.findViewById(R.id.tianjialaoren_sex_));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sex_nv_).performClick();
		Backends.tap(add.findViewById(R.id.tianjialaoren_idcard_));
		typeInDialog("430104195209150039");

		// Saving a matching elder makes the server answer with an offer, shown as a dialog with
		// dialog_addlguarder text, and the screen stays open until it is answered.
		Backends.tap(add.findViewById(R.id.biaotilan_gongneng));
		Backends.await(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				add.getString(R.string.dialog_addlguarder)) != null);
		assertFalse(add.isFinishing());
		// Answering yes sends a guardian request, shows the server's message and closes the
		// screen; nothing is added to the local elder list.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_).performClick();
		awaitToast("申请已发送，请等待管理员同意");
		assertTrue(add.isFinishing());
		assertTrue(DataSingleton.getDataInstance().getGII_IBD().getMANINFOLIST().isEmpty());
	}

	@Test
	public void editingAnElderSavesTheAreaAndUploadsTheCroppedPhoto() throws Exception {
		String owner = newUser();
		final String id = server.addElder(owner, "王秀英", "110101195001011239");
		loggedIn(owner);
		// FLAGEDIT with position 0 opens the first elder of the account, prefilled with its data
		// and titled bianjiziliao.
		final Activity_addlaoren edit = Robolectric.buildActivity(Activity_addlaoren.class, new Intent()
				.putExtra("user", owner).putExtra("position", 0).putExtra("flag", My_applacation.FLAGEDIT)).setup().get();
		assertEquals(edit.getString(R.string.bianjiziliao), text(edit, R.id.biaotilan_biaoti_));
		assertEquals("王秀英", text(edit, R.id.tianjialaoren_name));

		Backends.tap(edit.findViewById(R.id.tianjialaoren_area_));
		ShadowActivity.IntentForResult area = shadowOf(edit).getNextStartedActivityForResult();
		// The picked area comes back through onActivityResult and is shown as province, city and
		// district joined by spaces.
		shadowOf(edit).receiveResult(area.intent, Activity.RESULT_OK, pickArea(area.intent, "北京市", "北京市", "朝阳区"));
		assertEquals("北京市 北京市 朝阳区", text(edit, R.id.tianjialaoren_area));

		Backends.tap(edit.findViewById(R.id.tianjialaoren_head_));
		pick(edit.getString(R.string.imgcam));
		// The camera intent is answered with null data; the screen reads the photo from the output
		// path it chose and then starts a crop, which answer fills with CROP.
		ShadowActivity.IntentForResult camera = answer(edit, PHOTO);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = answer(edit, CROP);
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
		assertNotNull(((ImageView) edit.findViewById(R.id.tianjialaoren_head)).getDrawable());

		// Save stores the area at once; the photo upload finishes later, so its URL is awaited
		// before the bytes are compared with CROP.
		Backends.tap(edit.findViewById(R.id.biaotilan_gongneng));
		awaitToast("保存成功");
		assertEquals("朝阳区", DataSingleton.getDataInstance().getGII_IBD().getMANINFOLIST().get(0).getOLDMANAREA());
		assertEquals("北京市", server.elderField(id, "OLDMANPROVINCE"));
		assertEquals("朝阳区", server.elderField(id, "OLDMANAREA"));
		Backends.await(() -> !server.elderField(id, "OLDMANIMGURL").isEmpty());
		assertArrayEquals(Files.readAllBytes(CROP.toPath()), get(server.elderField(id, "OLDMANIMGURL")));
	}

	@Test
	public void elderScreenListsTheDevicesAndEachCellOpensItsScreen() throws Exception {
		String owner = newUser();
		String withDevices = server.addElder(owner, "张桂兰", "11010519460312002X");
		// Device types "1", "2" and "3" feed grid cells 1, 2 and 3; cell 0 dials the type-1
		// device's number.
		server.addDevice(withDevices, "1", "865123456789012", "手表", "13911112222");
		server.addDevice(withDevices, "2", "VSTC123456", "客厅摄像头", "888888");
		server.addDevice(withDevices, "3", "PLUG0001", "插座", "");
		server.addElder(owner, "李淑珍", "440305194702100021");
		loggedIn(owner);

		final Activity_laoren screen = Robolectric.buildActivity(Activity_laoren.class,
				new Intent().putExtra("user", owner).putExtra("position", 0)).setup().get();
		// The SIM line turning into the type-1 number shows the device list has loaded.
		Backends.await(() -> "13911112222".equals(text(screen, R.id.laoren_watchsim)));
		// 标题栏透明, 它后面的底色不透明, 白字才看得清
		View bar = screen.findViewById(R.id.laoren_biaotilan);
		// The title bar's parent must have a fully opaque background colour, alpha 0xFF.
		assertEquals(0xFF, Color.alpha(((ColorDrawable) ((View) bar.getParent()).getBackground()).getColor()));
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.laoren_gongneng);
		// Cells 0 to 3 start a call, the location screen, the camera screen and the plug screen,
		// each with that device's fields as extras.
		clickItem(grid, 0);
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911112222", call.getDataString());
		clickItem(grid, 1);
		Intent locate = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_dingwei.class.getName(), locate.getComponent().getClassName());
		assertEquals("865123456789012", locate.getStringExtra("deviceId"));
		clickItem(grid, 2);
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(OpenCameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("VSTC123456 888888", camera.getStringExtra("pid") + " " + camera.getStringExtra("password"));
		clickItem(grid, 3);
		Intent plug = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_Plug.class.getName(), plug.getComponent().getClassName());
		assertEquals("PLUG0001", plug.getStringExtra("pid"));
		// Cell 4 has no device behind it here, so it only shows a toast and starts nothing.
		clickItem(grid, 4);
		assertTrue(ShadowToast.showedToast("未添加该设备或无权限"));
		assertNull(shadowOf(screen).getNextStartedActivity());

		final Activity_laoren bare = Robolectric.buildActivity(Activity_laoren.class,
				new Intent().putExtra("user", owner).putExtra("position", 1)).setup().get();
		// Waits until the loading dialog is dismissed, meaning the second elder's empty device
		// list has arrived.
		Backends.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		grid = (AdapterView<?>) bare.findViewById(R.id.laoren_gongneng);
		// With no devices every cell opens the add-device screen; cells 0 and 1 both ask for type
		// "1", e.g. cell 0 gives "1" and cell 3 gives "3".
		for (int cell = 0; cell < 5; cell++) {
			clickItem(grid, cell);
			Intent adddevice = shadowOf(bare).getNextStartedActivity();
			assertEquals(Activity_adddevice.class.getName(), adddevice.getComponent().getClassName());
			assertEquals(String.valueOf(cell == 0 ? 1 : cell), adddevice.getStringExtra("typeid"));
		}
	}

	@Test
	public void elderScreenShowsTheServersMessageWhenItRefuses() throws Exception {
		String owner = newUser();
		String guardian = newUser();
		String id = server.addElder(owner, "王秀英", "110101195101011236");
		server.addGuardian(id, guardian);
		// Logging in while still a guardian puts the elder in the list; removing the link
		// afterwards makes the screen's own request fail.
		loggedIn(guardian);
		server.removeGuardian(id, guardian);
		final Activity_laoren screen = Robolectric.buildActivity(Activity_laoren.class,
				new Intent().putExtra("user", guardian).putExtra("position", 0)).setup().get();
		// The server's refusal text is shown as a toast, the SIM line keeps nowatch and the title
		// button stays INVISIBLE.
		awaitToast("您不是该老人的监护人");
		assertEquals(screen.getString(R.string.nowatch), text(screen, R.id.laoren_watchsim));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.biaotilan_gongneng).getVisibility());
	}

	/** The phone's contacts, as the contacts provider answers the picker's query. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Empty by default, giving an empty cursor; a test sets it before registering the
		 * provider.
		 */
		static String[][] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Rows are written in a fixed seven-column order, so the picker's projection must have
			// exactly those columns in that order, or addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < rows.length; i++) {
				// _ID, DISPLAY_NAME, NUMBER, SORT_KEY_PRIMARY, CONTACT_ID, PHOTO_ID, LOOKUP_KEY
				cursor.addRow(new Object[] { i + 1, rows[i][0], rows[i][1], rows[i][0], i + 1, 0, "key" + i });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Read-only: the picker only queries, so these methods do nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static void swipeLeft(View list, View row) {
		// Touches the row's vertical centre, starting 10 px inside the list's right edge.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five moves of 80 px each then an UP 400 px left; with width 1000 the finger goes 990,
		// 910, 830, 750, 670, 590 and lifts at 590.
		for (int step = 1; step <= 5; step++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, x - step * 80, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x - 400, y, 0));
	}

	@Test
	public void guardiansAreListedDeletedByASwipeAndAddedFromContactsUpToFive() throws Exception {
		String owner = newUser();
		String id = server.addElder(owner, "张桂兰", "310115194908080049");
		for (int i = 0; i < 3; i++) {
			// Three guardians on top of the owner make three rows in the list.
			server.addGuardian(id, newUser());
		}
		String fromContacts = newUser();
		// one who does not guard the elder gets the server's refusal (once: the screen asks once)
		Robolectric.buildActivity(Activity_managerauthority.class,
				new Intent().putExtra("man", id).putExtra("user", fromContacts)).setup();
		awaitToast("您不是该老人的监护人");
		ActivityController<Activity_managerauthority> controller = Robolectric.buildActivity(
				Activity_managerauthority.class, new Intent().putExtra("man", id).putExtra("user", owner)).setup();
		final Activity_managerauthority screen = controller.get();
		final ListView list = (ListView) screen.findViewById(R.id.authority_List);
		// Waits for both the adapter count and the laid-out children, since the swipe needs real
		// row positions.
		Backends.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() == 3);
		ShadowLooper.idleMainLooper();
		String first = ((TextView) list.getChildAt(0).findViewById(R.id.authority_phone)).getText().toString();

		// After the swipe the row must be scrolled, revealing its second child, whose first child
		// is the delete action.
		swipeLeft(list, list.getChildAt(0));
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		assertTrue(row.getScrollX() > 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		// Deleting drops the count to 2, and the first row now shows a different phone.
		Backends.await(() -> list.getAdapter().getCount() == 2);
		ShadowLooper.idleMainLooper();
		assertFalse(first.equals(((TextView) list.getChildAt(0).findViewById(R.id.authority_phone)).getText().toString()));

		// The account's number is entered with spaces, as phone books often store it, and must
		// still match as the account when chosen.
		PhoneBook.rows = new String[][] { { "张三", fromContacts.substring(0, 3) + " " + fromContacts.substring(3, 7) + " "
				+ fromContacts.substring(7) }, { "李四", "13700000001" }, { "王五", "13700000002" }, { "Anna", "13700000003" },
				{ "110报警", "110" }, { "120急救", "120" } };
		// Registering under the contacts authority makes the picker's query land on PhoneBook.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		Backends.tap(screen.findViewById(R.id.biaotilan_gongneng));
		pick(screen.getString(R.string.addwhitelist1));
		Intent toContacts = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_ContactList.class.getName(), toContacts.getComponent().getClassName());
		final Activity_ContactList contacts = Robolectric.buildActivity(Activity_ContactList.class, toContacts).setup().get();
		final ListView people = (ListView) contacts.findViewById(R.id.country_lvcountry);
		Backends.await(() -> people.getAdapter() != null);
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < people.getAdapter().getCount(); i++) {
			View person = people.getAdapter().getView(i, null, people);
			order.append(((TextView) person.findViewById(R.id.itemcontact_catalog)).getText())
					.append(((TextView) person.findViewById(R.id.itemcontact_title)).getText()).append(' ');
		}
		// Contacts are grouped by initial A, L, W, Z and then "#" for names starting with digits;
		// only the first row of each group shows its letter, so "120急救" has none.
		assertEquals("AAnna L李四 W王五 Z张三 #110报警 120急救 ", order.toString());
		View sideBar = contacts.findViewById(R.id.sidrbar);
		// Touching the middle of the 23rd of 27 slots, e.g. height 540 gives y 450.
		float w = sideBar.getHeight() * (22 + 0.5f) / 27; // "W" is the 23rd of A-Z and #
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, w, 0));
		assertEquals("W", ((TextView) contacts.findViewById(R.id.dialog)).getText().toString());
		// The touch jumps the list to the first row of group W, which is position 2.
		assertEquals(2, people.getSelectedItemPosition());

		((EditText) contacts.findViewById(R.id.filter_edit)).setText("110");
		((CheckBox) people.getAdapter().getView(0, null, people).findViewById(R.id.itemcontact_check)).setChecked(true);
		contacts.findViewById(R.id.biaotilan_gongneng).performClick();
		// Choosing "110" is refused with msg_gua2 and no dialog stays open.
		assertTrue(ShadowToast.showedToast(contacts.getString(R.string.msg_gua2)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		((CheckBox) people.getAdapter().getView(0, null, people).findViewById(R.id.itemcontact_check)).setChecked(false);
		((EditText) contacts.findViewById(R.id.filter_edit)).setText("zhang");
		// Filtering by "zhang" leaves one row, the entry whose number is the account.
		assertEquals(1, people.getAdapter().getCount());
		((CheckBox) people.getAdapter().getView(0, null, people).findViewById(R.id.itemcontact_check)).setChecked(true);
		contacts.findViewById(R.id.biaotilan_gongneng).performClick();
		// Confirming the valid pick sends the request and closes the picker.
		Backends.await(() -> contacts.isFinishing());

		controller.pause().stop().start().resume();
		// The resumed list reloads to 3, adding the new guardian after the earlier delete.
		Backends.await(() -> list.getAdapter().getCount() == 3);
		server.addGuardian(id, newUser());
		server.addGuardian(id, newUser());
		controller.pause().stop().start().resume();
		Backends.await(() -> list.getAdapter().getCount() == 5);
		// With five guardians the add button is refused with alreadymax.
		Backends.tap(screen.findViewById(R.id.biaotilan_gongneng));
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.alreadymax)));
	}

	@Test
	public void communityShowsTheCurrentOneSearchesAPickedAreaAndSwitches() throws Exception {
		String owner = newUser();
		String id = server.addElder(owner, "李淑珍", "110105194605200015");
		Intent open = new Intent().putExtra("man", id).putExtra("user", owner);
		final Activity_managercommunity screen = Robolectric.buildActivity(Activity_managercommunity.class, open).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.community_liebiao);
		Backends.await(() -> list.getAdapter() != null);
		// Before any search the list shows 12 communities and no current one.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(screen.getString(R.string.nocurrencomunity), text(screen, R.id.community_current));
		assertEquals(View.GONE, screen.findViewById(R.id.community_dangqian).getVisibility());

		Backends.tap(screen.findViewById(R.id.community_sousuo_));
		// Searching with an empty box is refused with inputcounname.
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.inputcounname)));
		((EditText) screen.findViewById(R.id.community_sousuo)).setText("社区");
		Backends.tap(screen.findViewById(R.id.community_sousuo_));
		// A search with text first asks for an area through the picker, then searches that area
		// for the word.
		ShadowActivity.IntentForResult area = shadowOf(screen).getNextStartedActivityForResult();
		shadowOf(screen).receiveResult(area.intent, Activity.RESULT_OK, pickArea(area.intent, "北京市", "北京市", "朝阳区"));
		awaitToast("找到3个社区");
		assertEquals(3, list.getAdapter().getCount());

		// Picking a result switches the elder's community and closes the screen.
		clickItem(list, 1);
		awaitToast("切换社区成功");
		Backends.await(() -> screen.isFinishing());
		final Activity_managercommunity again = Robolectric.buildActivity(Activity_managercommunity.class, open).setup().get();
		// Reopening shows the chosen community as current, with its location line.
		Backends.await(() -> "呼家楼社区".equals(text(again, R.id.community_dangqian_txt)));
		assertEquals(View.VISIBLE, again.findViewById(R.id.community_dangqian).getVisibility());
		assertEquals("北京市朝阳区呼家楼北街", text(again, R.id.community_dangqian_weizhi));
	}

	@Test
	public void medicalRecordsOfATypeAreListedUploadedShownAndDeleted() throws Exception {
		// Marks external storage as mounted for the photo steps.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String owner = newUser();
		String id = server.addElder(owner, "王秀英", "430104195401010028");
		Activity_managermedicalrec types = Robolectric.buildActivity(Activity_managermedicalrec.class,
				new Intent().putExtra("man", id).putExtra("user", owner)).setup().get();
		AdapterView<?> typeGrid = (AdapterView<?>) types.findViewById(R.id.medicalrec_gridview);
		assertEquals(9, typeGrid.getAdapter().getCount());
		// The type index picked in the 9-cell grid is passed as "casehistory" and selects the
		// title from R.array.medical.
		clickItem(typeGrid, 1);
		Intent open = shadowOf(types).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("casehistory", -1));

		final UpDateMedicalRec records = Robolectric.buildActivity(UpDateMedicalRec.class, open).setup().get();
		assertEquals(types.getResources().getStringArray(R.array.medical)[1], text(records, R.id.biaotilan_biaoti_));
		final AdapterView<?> photos = (AdapterView<?>) records.findViewById(R.id.photo_gridview);
		Backends.await(() -> photos.getAdapter() != null);
		assertEquals(0, photos.getAdapter().getCount());

		Backends.tap(records.findViewById(R.id.biaotilan_gongneng));
		pick(records.getString(R.string.imgcam));
		// Records upload straight after the camera with no crop step.
		ShadowActivity.IntentForResult camera = answer(records, PHOTO);
		shadowOf(records).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Backends.await(() -> photos.getAdapter().getCount() == 1);
		awaitToast("上传成功");
		Backends.tap(records.findViewById(R.id.biaotilan_gongneng));
		pick(records.getString(R.string.imgloc));
		ShadowActivity.IntentForResult album = shadowOf(records).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// The album answer is a file URI of CROP, so the second record's URL must serve CROP's
		// bytes.
		shadowOf(records).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CROP.getAbsoluteFile())));
		Backends.await(() -> photos.getAdapter().getCount() == 2);
		CASE second = (CASE) photos.getAdapter().getItem(1);
		assertArrayEquals(Files.readAllBytes(CROP.toPath()), get(second.getPICURL()));

		clickItem(photos, 1);
		Intent show = shadowOf(records).getNextStartedActivity();
		// The viewer gets both pictures and opens on the one clicked, index 1.
		ActivityController<Activity_imageShow> viewer = Robolectric.buildActivity(Activity_imageShow.class, show).setup();
		ViewPager pager = (ViewPager) viewer.get().findViewById(R.id.vp_imageshow);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		viewer.pause().stop().destroy();

		// The listener is called directly with null views; only the position matters to it.
		photos.getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_).performClick();
		awaitToast("删除成功");
		assertEquals(1, photos.getAdapter().getCount());
		// Deleting index 0 leaves the album picture, matched by PICID.
		assertEquals(second.getPICID(), ((CASE) photos.getAdapter().getItem(0)).getPICID());
	}

	@Test
	public void myProfileSavesNicknameAndSexAndUploadsTheCroppedHead() throws Exception {
		String phone = newUser();
		loggedIn(phone);
		Activity_mydoc doc = Robolectric.buildActivity(Activity_mydoc.class).setup().get();
		assertEquals(phone, text(doc, R.id.mydoc_username));
		((EditText) doc.findViewById(R.id.mydoc_nickname)).setText("小王");
		Backends.tap(doc.findViewById(R.id.mydoc_sex_));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sex_nan_).performClick();
		assertEquals("男", text(doc, R.id.mydoc_sex));

		Backends.tap(doc.findViewById(R.id.mydoc_head_));
		// The album result is the picked file; the screen then asks for a crop of that same file.
		pick(doc.getString(R.string.imgloc));
		ShadowActivity.IntentForResult album = shadowOf(doc).getNextStartedActivityForResult();
		shadowOf(doc).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PHOTO.getAbsoluteFile())));
		ShadowActivity.IntentForResult crop = answer(doc, CROP);
		assertEquals(PHOTO.getAbsoluteFile(), new File(crop.intent.getData().getPath()));
		shadowOf(doc).receiveResult(crop.intent, Activity.RESULT_OK, null);

		// This screen saves through biaotilan_gongneng_2.
		Backends.tap(doc.findViewById(R.id.biaotilan_gongneng_2));
		awaitToast("保存成功");
		final USERINFO me = DataSingleton.getDataInstance().getGII_IBD().getUSERINFOLIST().get(0);
		assertEquals("小王 男", me.getUSER_NICKNAME() + " " + me.getUSER_SEX());
		// The head uploads after the save, so its URL is awaited and must point at the local
		// server.
		Backends.await(() -> me.getUSERHEAD_URL() != null && me.getUSERHEAD_URL().startsWith("http://127.0.0.1"));
		assertArrayEquals(Files.readAllBytes(CROP.toPath()), get(me.getUSERHEAD_URL()));
		// Logging in again reads from the server, so the saved values must come back unchanged.
		Intent again = loggedIn(phone);
		assertNotNull(again);
		USERINFO fresh = DataSingleton.getDataInstance().getGII_IBD().getUSERINFOLIST().get(0);
		assertEquals("小王 男 " + me.getUSERHEAD_URL(), fresh.getUSER_NICKNAME() + " " + fresh.getUSER_SEX() + " "
				+ fresh.getUSERHEAD_URL());
	}
}
