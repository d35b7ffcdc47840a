/*
 * Drives the account screens under Robolectric against one local BackendServer started for the
 * whole class, whose address Backends.start publishes for the app. Each test registers its own
 * numbered phone so no two tests share an account, then types into screens, taps with Backends.tap
 * and waits with Backends.await or awaitToast, because replies are posted back from worker
 * threads. Results are read from started intents, toasts, dialogs, preferences and the SMS codes
 * the server recorded. The tests cover login, registration, password reset and change, the Me tab,
 * logout and About with its update download.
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
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_about;
import com.velveria.huosx.activity.Activity_changepw;
import com.velveria.huosx.activity.Activity_forgetpwd;
import com.velveria.huosx.activity.Activity_mydoc;
import com.velveria.huosx.activity.Activity_register;
import com.velveria.huosx.activity.Activity_serviceagreement;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.fragment.Fragment_familise;
import com.velveria.huosx.fragment.Fragment_laoren;
import com.velveria.huosx.fragment.Fragment_wode;
import com.velveria.huosx.fragment.Fragment_xiaoxi;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.USERINFO;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.service.DownloadService;
import com.velveria.huosx.util.PreferencesUtils;
import com.velveria.huosx.util.Utils;

/** The account jobs against the stand-in server: login, register, passwords, the Me tab, About. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Shared by every test in the class; started before the first test and stopped after the last.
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

	/** A new registered account with the password "secret1". */
	private static String newUser() {
		// The seven-digit prefix plus Backends' four-digit counter gives an eleven-digit phone,
		// e.g. 13800000001 for the first call in the run.
		return Backends.newUser(server, "1380000");
	}

	/** Types into the login screen and presses login; returns the screen. */
	private static MainActivity login(String phone, String password) throws Exception {
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_password, password);
		Backends.tap(login.findViewById(R.id.login_button));
		return login;
	}

	@Test
	public void loginOpensHomeWithTheFourLoggedInTabs() throws Exception {
		String phone = newUser();
		// loggedIn waits until the login screen starts an activity and returns that intent, which
		// carries the phone as its "login" extra.
		Intent next = loggedIn(phone, "secret1");
		assertEquals(phone, next.getStringExtra("login"));

		Activity_Home home = Robolectric.buildActivity(Activity_Home.class, next).setup().get();
		// The pager's adapter decides the tab order; positions 0 to 3 must hold the family,
		// message, elder and Me fragments.
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.vp_content)).getAdapter();
		assertTrue(tabs.getItem(0) instanceof Fragment_familise);
		assertTrue(tabs.getItem(1) instanceof Fragment_xiaoxi);
		assertTrue(tabs.getItem(2) instanceof Fragment_laoren);
		assertTrue(tabs.getItem(3) instanceof Fragment_wode);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEmptyPhoneItsHint() throws Exception {
		MainActivity login = login(newUser(), "wrong99");
		// The toast text is the server's refusal; no activity may be started after a failed login.
		awaitToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());

		// An empty phone is refused on the device, so idling the main looper once is enough and no
		// server reply is awaited.
		login = login("", "secret1");
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.showedToast(login.getString(R.string.zhuce_tishi1)));
	}

	@Test
	public void registerWithTheSmsCodeOpensHomeAndAMistypedCodeIsRefused() throws Exception {
		final String phone = "13900000001";
		final Activity_register register = Robolectric.buildActivity(Activity_register.class).setup().get();
		type(register, R.id.zhuce_shouji, phone);
		Backends.tap(register.findViewById(R.id.bt_register_seccode));
		final View registerButton = register.findViewById(R.id.zhuce_but);
		// The test waits for the register button to become enabled before it reads the code the
		// server sent.
		Backends.await(() -> registerButton.isEnabled());
		String code = server.lastSmsCode(phone);
		type(register, R.id.zhuce_mima, "secret1");
		type(register, R.id.zhuce_mima_querenmima, "secret1");

		// Chooses a code that cannot match the real one: if the server sent 000000 it types
		// 111111, otherwise 000000.
		type(register, R.id.et_register_seccode, code.equals("000000") ? "111111" : "000000");
		// Pressed by dispatching a single ACTION_UP touch event to the button rather than through
		// tap, so no 310 ms pause comes before it.
		registerButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		awaitToast("验证码错误");
		assertNull(shadowOf(register).getNextStartedActivity());

		type(register, R.id.et_register_seccode, code);
		registerButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Backends.await(() -> shadowOf(register).peekNextStartedActivity() != null);
		Intent home = shadowOf(register).getNextStartedActivity();
		assertEquals(Activity_Home.class.getName(), home.getComponent().getClassName());
		assertEquals(phone, home.getStringExtra("login"));
		// Logging in again with the chosen password shows the server stored the new account.
		assertEquals(phone, loggedIn(phone, "secret1").getStringExtra("login"));
	}

	@Test
	public void forgotPasswordReturnsToLoginWithThePhoneAndTheNewPasswordLogsIn() throws Exception {
		final String phone = newUser();
		final Activity_forgetpwd forget = Robolectric
				.buildActivity(Activity_forgetpwd.class, new Intent().putExtra("phoneNum", phone)).setup().get();
		final View codeButton = forget.findViewById(R.id.zhaohuimima_yanzhengma_);
		Backends.tap(codeButton);
		// The code request runs off the main thread, so the test polls until the server has
		// recorded a code.
		Backends.await(() -> server.lastSmsCode(phone) != null);
		final String first = server.lastSmsCode(phone);
		type(forget, R.id.zhaohuimima_xin, "newpass2");
		type(forget, R.id.zhaohuimima_queren, "newpass2");
		Backends.await(() -> forget.findViewById(R.id.zhaohuimima_xiugaimima_).isEnabled());

		// 验证码填错，重置失败，倒计时中的取验证码按钮又能点：再取一次后倒计时仍是一秒一下
		type(forget, R.id.zhaohuimima_yanzhengma, first.equals("000000") ? "111111" : "000000");
		Backends.tap(forget.findViewById(R.id.zhaohuimima_xiugaimima_));
		awaitToast("验证码错误");
		Backends.await(() -> codeButton.isEnabled());
		Backends.tap(codeButton);
		Backends.await(() -> !first.equals(server.lastSmsCode(phone)));
		// Sleeping and then idling lets several countdown ticks run; the button shows seconds with
		// an "s" suffix, e.g. "57s" parses to 57.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		int before = Integer.parseInt(text(forget, R.id.zhaohuimima_yanzhengma_).replace("s", ""));
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper();
		int after = Integer.parseInt(text(forget, R.id.zhaohuimima_yanzhengma_).replace("s", ""));
		// One tick per second would drop about 3 in 3 seconds; a fall of more than 4 means the
		// countdown is ticking faster than once a second.
		assertTrue("countdown fell by " + (before - after) + " in 3 s", before - after <= 4);

		// The server's latest code is the one from the second request, so this reset succeeds.
		type(forget, R.id.zhaohuimima_yanzhengma, server.lastSmsCode(phone));
		Backends.tap(forget.findViewById(R.id.zhaohuimima_xiugaimima_));
		Backends.await(() -> shadowOf(forget).peekNextStartedActivity() != null);

		Intent back = shadowOf(forget).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// Opening the intent the reset screen started must prefill the login phone field.
		MainActivity login = Robolectric.buildActivity(MainActivity.class, back).setup().get();
		assertEquals(phone, ((EditText) login.findViewById(R.id.login_phone)).getText().toString());
		assertEquals(phone, loggedIn(phone, "newpass2").getStringExtra("login"));
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		String phone = newUser();
		// The change screen receives no extras, so it relies on the session this login leaves
		// behind.
		loggedIn(phone, "secret1");
		Activity_changepw change = Robolectric.buildActivity(Activity_changepw.class).setup().get();
		type(change, R.id.et_oldPwd, "secret1");
		type(change, R.id.et_newPwd, "secret2");
		type(change, R.id.et_verifyPwd, "secret2");
		Backends.tap(change.findViewById(R.id.bt_updatePwd));
		awaitToast("密码修改成功");

		// The old password must now be refused by the server.
		login(phone, "secret1");
		awaitToast("用户名或密码错误");
		assertEquals(phone, loggedIn(phone, "secret2").getStringExtra("login"));
	}

	/** Logged-in home showing the Me tab. */
	private static Activity_Home meTab(String phone) throws Exception {
		// Logs in with the default password, opens Home, clicks the Me tab label and idles the
		// looper so the tab's views are laid out.
		Activity_Home home = Robolectric.buildActivity(Activity_Home.class, loggedIn(phone, "secret1")).setup().get();
		home.findViewById(R.id.tabs_font_wode).performClick();
		ShadowLooper.idleMainLooper();
		return home;
	}

	@Test
	public void meTabShowsTheUserSwitchesPushAndOpensItsScreens() throws Exception {
		String phone = newUser();
		Activity_Home home = meTab(phone);
		assertEquals(home.getString(R.string.username) + phone,
				((TextView) home.findViewById(R.id.wode1_name)).getText().toString());

		// The notice switch flips the "NOTICE" preference and push follows the new value: if
		// notices were on before the click, push is now stopped.
		boolean notice = PreferencesUtils.getBoolean(home, "NOTICE");
		home.findViewById(R.id.wode1_tongz_).performClick();
		assertEquals(!notice, PreferencesUtils.getBoolean(home, "NOTICE"));
		assertEquals(notice, JPushInterface.isPushStopped(home));

		home.findViewById(R.id.wode1_doc).performClick();
		assertEquals(Activity_mydoc.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.wode1_mima).performClick();
		assertEquals(Activity_changepw.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.wode1_about).performClick();
		// About is opened with the logged-in phone in its "user" extra.
		assertEquals(phone, shadowOf(home).getNextStartedActivity().getStringExtra("user"));
	}

	@Test
	public void logoutReturnsToLoginAndCloseEndsTheApp() throws Exception {
		final Activity_Home home = meTab(newUser());
		home.findViewById(R.id.wode1_quit).performClick();
		// The quit button of the confirm dialog logs out: it clears "loginStatus", returns to the
		// login screen and finishes Home.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quit_quit).performClick();
		Backends.await(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertNull(PreferencesUtils.getString(home, "loginStatus"));

		Activity_Home again = meTab(newUser());
		again.findViewById(R.id.wode1_quit).performClick();
		// The close button ends the app; Robolectric records the kill of this process, which the
		// test polls for.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_quit_close).performClick();
		Backends.await(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(again.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndItsUpdateDownloadsTheNewApp() throws Exception {
		final Activity_about about = Robolectric
				.buildActivity(Activity_about.class, new Intent().putExtra("user", "13800000000")).setup().get();
		// The version label is the app name followed by " 1.0".
		assertEquals(about.getString(R.string.app_name) + " 1.0",
				((TextView) about.findViewById(R.id.about_version)).getText().toString());

		Backends.tap(about.findViewById(R.id.about_updata_));
		// The update check answers asynchronously; the test waits for the offer dialog and accepts
		// it, which starts DownloadService.
		Backends.await(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes_).performClick();
		Intent download = shadowOf(about).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());

		// Robolectric only records started services, so the test creates the service and calls
		// onStartCommand itself, then waits until app.apk in the external files directory is
		// non-empty.
		DownloadService service = Robolectric.buildService(DownloadService.class, download).create().get();
		service.onStartCommand(download, 0, 1);
		final File apk = new File(service.getExternalFilesDir(null), "app.apk");
		Backends.await(() -> apk.length() > 0);
	}

	@Test
	public void aboutSaysAlreadyNewestWhenTheServerHasNothingNewer() throws Exception {
		// A second server on a free port, set up by its extra argument so that, as this test
		// expects, it offers nothing newer.
		BackendServer same = BackendServer.start(0, 1);
		try {
			WebServiceEngine.getInstance().setURL("http://127.0.0.1:" + same.getPort() + BackendServer.SOAP_PATH);
			Activity_about about = Robolectric
					.buildActivity(Activity_about.class, new Intent().putExtra("user", "13800000000")).setup().get();
			Backends.tap(about.findViewById(R.id.about_updata_));
			awaitToast("已是最新版本");
			// With nothing newer no update dialog may appear, only the toast.
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			same.stop();
		}
	}

	@Test
	public void serviceAgreementShowsItsText() {
		Activity_serviceagreement agreement = Robolectric.buildActivity(Activity_serviceagreement.class).setup().get();
		String text = ((TextView) agreement.findViewById(R.id.tv_serviceagreement)).getText().toString();
		// The agreement text must open with its title.
		assertTrue(text.startsWith("居家养老服务协议"));
	}
}
