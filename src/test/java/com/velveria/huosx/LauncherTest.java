/*
 * Starts the home screen as a guest against a BackendServer shared by the class and checks the
 * version dialog, the four-page pager with its tab buttons, exiting on a second back press,
 * swapping to logged-in pages when a login intent reaches the running home, and a not-logged-in
 * tab leading to login. Tests that reach the server wait with Backends.await, since its answers
 * arrive asynchronously.
 */
package com.velveria.huosx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import backend.BackendServer;

import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.fragment.Fragment_familise;
import com.velveria.huosx.fragment.Fragment_homepage;
import com.velveria.huosx.fragment.Fragment_unlogin;

/** Starts the launcher as a guest, against the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Started once in startServer and stopped in stopServer; the version check and the login below
	 * both talk to it.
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

	@Test
	public void guestHomeShowsHomepageAndThreeLoginTabsAndExitsOnSecondBack() throws Exception {
		Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
		// The silent version check finds the stand-in server's newer version.
		Backends.await(() -> ShadowDialog.getLatestDialog() != null);
		// The update dialog is declined so home stays in front for the checks that follow.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no_).performClick();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_content);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		// A guest gets the homepage at index 0 and a not-logged-in placeholder at each of indexes
		// 1 to 3.
		assertEquals(4, adapter.getCount());
		assertTrue(adapter.getItem(0) instanceof Fragment_homepage);
		for (int i = 1; i < 4; i++) {
			assertTrue(adapter.getItem(i) instanceof Fragment_unlogin);
		}

		// tabs_font_wode selects the last page, index 3; tabs_font_laoren returns the pager to 0.
		home.findViewById(R.id.tabs_font_wode).performClick();
		assertEquals(3, pager.getCurrentItem());
		home.findViewById(R.id.tabs_font_laoren).performClick();
		assertEquals(0, pager.getCurrentItem());

		// The first back press only shows the toast and keeps home; the second, sent with no time
		// passing in between, finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void loginDeliveredToTheRunningGuestHomeShowsTheLoggedInTabs() throws Exception {
		ActivityController<Activity_Home> controller = Robolectric.buildActivity(Activity_Home.class).setup();
		final Activity_Home home = controller.get();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.vp_content)).getAdapter();
		// 不带 extras 的 intent：仍是游客的首页
		controller.newIntent(new Intent());
		// An intent with no extras leaves the guest pages in place.
		assertTrue(adapter.getItem(0) instanceof Fragment_homepage);

		// 首页是 singleTask：登录后打开它的 intent 送到这个游客首页，换上登录后的四页
		controller.newIntent(Backends.loggedIn(Backends.newUser(server, "1330000")));
		// The same adapter object now returns the family fragment at index 0, so the pages are
		// replaced inside the running activity.
		assertTrue(adapter.getItem(0) instanceof Fragment_familise);
		// member_content exists only after the family fragment's view is created, hence the null
		// check before reading its visibility.
		Backends.await(() -> home.findViewById(R.id.member_content) != null
				&& home.findViewById(R.id.member_content).getVisibility() == View.VISIBLE);
	}

	@Test
	public void notLoggedInTabOpensLoginAndClosesHome() {
		Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
		// The message tab is page 1, one of the not-logged-in placeholders.
		home.findViewById(R.id.tabs_font_xiaoxi).performClick();
		View page = ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.vp_content)).getAdapter())
				.getItem(1).getView();
		assertEquals("未登录", ((TextView) page.findViewById(R.id.biaotilan_biaoti_)).getText().toString());

		// The login button starts MainActivity and finishes home.
		page.findViewById(R.id.unlogin_bt).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
