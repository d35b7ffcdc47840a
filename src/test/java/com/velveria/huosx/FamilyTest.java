/*
 * Drives the family tab, the my-code dialog, adding a member by phone and the QR scanner through
 * Robolectric, against one BackendServer that every test in the class shares. Each test registers
 * fresh accounts through newUser so family links made by one test never show up in another.
 * loggedInHome logs in and waits until the member area is visible before any member view is read.
 * The QR tests check both directions with ZXing: the bitmap the app shows is decoded, and an
 * encoded code is painted into an NV21 preview frame and fed to the scanner's preview callback.
 */
package com.velveria.huosx;

import static com.velveria.huosx.Backends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.main.AddFamily;
import com.velveria.huosx.activity.main.SelectAccountType;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.util.scanner.CaptureActivity;

/** The family tab, my QR code and adding a family member (by phone and by scanning). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyTest {
	/**
	 * Created once in startServer and stopped in stopServer; all accounts and family links of
	 * every test live on this one instance, which is why each test makes new users.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = Backends.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static String newUser() {
		// Each test calls this once per account it needs, so no two tests share a phone number or
		// a family.
		return Backends.newUser(server, "1360000");
	}

	/** Logs in on the login screen and returns home with the family tab loaded. */
	private static Activity_Home loggedInHome(String phone) throws Exception {
		// setup() runs create, start and resume, but the family list is filled in later, so the
		// caller must not read member views until the wait below succeeds.
		final Activity_Home home = Robolectric
				.buildActivity(Activity_Home.class, loggedIn(phone)).setup().get();
		// member_content turns visible only once the family has loaded; before that the name and
		// number fields are not yet filled in.
		Backends.await(() -> home.findViewById(R.id.member_content).getVisibility() == View.VISIBLE);
		return home;
	}

	/** Opens one of the family tab's popups and picks a row. */
	private static void pick(Activity_Home home, int button, int row) {
		home.findViewById(button).performClick();
		// The popup is taken as the latest one the application shadow recorded, so this lookup
		// must follow directly after the click that opens it.
		PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.main_list);
		// The row index is passed as both position and id, with no row view, which is enough to
		// fire the list's item click listener.
		list.performItemClick(null, row, row);
	}

	private static String decode(int[] pixels, int width, int height) throws Exception {
		// TRY_HARDER lets the reader find a code that fills only part of the image; decode throws
		// when nothing is found instead of returning null, so a missing code fails the test.
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels))),
				Collections.singletonMap(DecodeHintType.TRY_HARDER, (Object) Boolean.TRUE)).getText();
	}

	@Test
	public void familyTabListsMyFamilyWithMeMarkedAndSwitchesMember() throws Exception {
		String me = newUser();
		String wife = newUser();
		server.addFamilyMember(me, wife, "0");
		Activity_Home home = loggedInHome(me);
		// Row 0 of the member switcher is the logged-in account itself, shown with a fixed label
		// as its name and its own number.
		assertEquals("（本机账号）", text(home.findViewById(R.id.member_change_), R.id.member_name));
		assertEquals(me, text(home.findViewById(R.id.member_change_), R.id.member_number));

		// Row 1 selects the member added above; for that member both the name and the number field
		// show the phone number.
		pick(home, R.id.member_change_, 1);
		assertEquals(wife, text(home.findViewById(R.id.member_change_), R.id.member_name));
		assertEquals(wife, text(home.findViewById(R.id.member_change_), R.id.member_number));
	}

	@Test
	public void familyTabShowsTheServersMessageWhenItCannotLoad() throws Exception {
		// 服务器上没有这个账号
		final Activity_Home home = Robolectric
				.buildActivity(Activity_Home.class, new Intent().putExtra("login", "13600009999")).setup().get();
		// The loading view stays in place when loading fails, so the server's error text is read
		// from its second child.
		final ViewGroup loading = (ViewGroup) home.findViewById(R.id.member_loading);
		// LoadingView: a progress bar, then its text
		Backends.await(() -> "该手机号未注册".equals(((TextView) loading.getChildAt(1)).getText().toString()));
		// After a failed load the loading view is kept visible and the content area never appears.
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.member_content).getVisibility());
	}

	@Test
	public void myQrCodeDecodesToMyUsername() throws Exception {
		String me = newUser();
		Activity_Home home = loggedInHome(me);
		// Row 2 of the add popup opens the dialog with the user's own code.
		pick(home, R.id.member_add_, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(me, text(dialog.getWindow().getDecorView(), R.id.mycode_name));
		// NATIVE graphics mode gives the drawable a Bitmap with real pixel data, so what is
		// decoded is exactly what the app drew.
		Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.mycode_)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// Pixels are copied as ARGB ints with a row stride equal to the width, the layout
		// RGBLuminanceSource reads.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		assertEquals(me, decode(pixels, code.getWidth(), code.getHeight()));
	}

	@Test
	public void addByPhoneChecksTheNumberThenSendsTheRequestWithTheChosenRole() throws Exception {
		String me = newUser();
		String son = newUser();
		AddFamily add = Robolectric.buildActivity(AddFamily.class, new Intent().putExtra("user", me)).setup().get();
		// A five-digit number fails the local format check, and the prompt is asserted right away
		// with no wait, so this check runs before any request.
		type(add, R.id.contact_, "12345");
		Backends.tap(add.findViewById(R.id.addfamily_search));
		assertTrue(ShadowToast.showedToast(add.getString(R.string.zhuce_tishi2)));
		// A well-formed but unregistered number goes to the server, and the server's message comes
		// back later as a toast, hence the wait.
		type(add, R.id.contact_, "13600008888");
		Backends.tap(add.findViewById(R.id.addfamily_search));
		Backends.await(() -> ShadowToast.showedToast("该手机号未注册"));

		type(add, R.id.contact_, son);
		Backends.tap(add.findViewById(R.id.addfamily_search));
		// With a registered number AddFamily starts SelectAccountType carrying both numbers and
		// finishes itself.
		Backends.await(() -> shadowOf(add).peekNextStartedActivity() != null);
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(SelectAccountType.class.getName(), next.getComponent().getClassName());
		assertEquals(me, next.getStringExtra("user"));
		assertEquals(son, next.getStringExtra("user2"));
		assertTrue(add.isFinishing());

		// The recorded intent is replayed into SelectAccountType so it receives the same user and
		// user2 extras.
		final SelectAccountType role = Robolectric.buildActivity(SelectAccountType.class, next).setup().get();
		// Choosing a role sends the request; the screen finishes once the server answers, and only
		// then is the success toast checked.
		Backends.tap(role.findViewById(R.id.select_pupil));
		Backends.await(() -> role.isFinishing());
		assertTrue(ShadowToast.showedToast("发送请求成功，等待对方确认"));
	}

	/** A preview frame (NV21, 640x480 as the camera stand-in gives) showing the QR code of text. */
	private static byte[] frameShowing(String text) throws Exception {
		int width = 640;
		int height = 480;
		// NV21 holds a full-size Y plane (640 * 480 = 307200 bytes) followed by interleaved chroma
		// at quarter size, half as many bytes again, 460800 in all.
		byte[] frame = new byte[width * height * 3 / 2];
		// Luma 255 makes the whole frame white; the next fill sets the chroma bytes to 128,
		// neutral, so the frame has no colour.
		Arrays.fill(frame, (byte) 255);
		Arrays.fill(frame, width * height, frame.length, (byte) 128);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Only the Y plane is written, with 0 for black; offsets 120 and 200 center
					// the 240-square code, since (480 - 240) / 2 = 120 rows and (640 - 240) / 2 =
					// 200 columns.
					frame[(y + 120) * width + x + 200] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void scanningAFamilyMembersCodeOpensAddFamilyAndADeviceCodeIsKept() throws Exception {
		Intent scan = new Intent().putExtra("flag", "username").putExtra("user", "13600000001");
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The camera is read from the private field named camera, so renaming that field in
		// CaptureActivity breaks this test.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// An all-zero frame is uniformly black and holds no code, so the scanner must keep
		// running.
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		assertFalse(capture.isFinishing());
		// A frame with a code makes the scanner start AddFamily with the scanned text as username2
		// and the caller's user passed through, then finish and release the camera.
		shadowOf(camera).invokePreviewCallback(frameShowing("13600000002"));
		Intent add = shadowOf(capture).getNextStartedActivity();
		assertEquals(AddFamily.class.getName(), add.getComponent().getClassName());
		assertEquals("13600000001", add.getStringExtra("user"));
		assertEquals("13600000002", add.getStringExtra("username2"));
		assertTrue(capture.isFinishing());
		assertTrue(shadowOf(camera).isReleased());

		// With the device flag the scanned text is kept in DataSingleton and the scanner finishes.
		capture = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("flag", "device")).setup().get();
		camera = ReflectionHelpers.getField(capture, "camera");
		shadowOf(camera).invokePreviewCallback(frameShowing("IMEI:861234567890123"));
		assertEquals("IMEI:861234567890123", DataSingleton.getDevicescancode());
		assertTrue(capture.isFinishing());
	}
}
