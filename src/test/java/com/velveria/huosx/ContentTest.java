/*
 * Drives the app's content screens under Robolectric against one local backend that serves the
 * whole class. Each test builds an activity, clicks tabs, grid cells or buttons, and checks
 * titles, list rows and the intents that get started. For the tabbed screens, tab() clicks an
 * indicator tab, drains the main looper so the ViewPager moves, and returns the fragment view now
 * shown. firstRow() then reads the first adapter item of that view's text list. The last test
 * needs a user on the server and mounted external storage, because TestActivity writes a file that
 * is read back.
 */
package com.velveria.huosx;

import static com.velveria.huosx.Backends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import com.velveria.huosx.activity.Activity_DownloadProgress;
import com.velveria.huosx.activity.Activity_EquipmentList;
import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_healthregimen;
import com.velveria.huosx.activity.Activity_healthregimen_info;
import com.velveria.huosx.activity.Activity_kanganhome;
import com.velveria.huosx.activity.Activity_laoyousuowei;
import com.velveria.huosx.activity.Activity_smartdeviceintroduction;
import com.velveria.huosx.activity.Activity_smartexperience;
import com.velveria.huosx.activity.TestActivity;
import com.velveria.huosx.util.Utils;

/** The homepage's content screens (康安之家, 老有所为, 保健养生, smart pages) and the leftover screens. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {
	/**
	 * Shared by every test in the class. Tests add users to it, so none of them may assume it is
	 * empty.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once before any test, so every activity built below talks to the same backend.
		server = Backends.start();
	}

	@AfterClass
	public static void stopServer() {
		// Stopped once, after the last test has run.
		server.stop();
	}

	/** Taps tab i of the indicator and returns the page it shows. */
	private static View tab(FragmentActivity screen, int pager, int i) {
		// The indicator's first child holds one tab view per page, in page order, so tab i is
		// child i.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(i).performClick();
		// The click only posts the page change. Idling the main looper runs it, so getCurrentItem
		// reads the new page.
		ShadowLooper.idleMainLooper();
		ViewPager vp = (ViewPager) screen.findViewById(pager);
		// Fails here if the click did not move the pager, for example when i is past the last tab.
		assertEquals(i, vp.getCurrentItem());
		// Relies on getItem returning the fragment the pager is displaying, so its view holds that
		// page's widgets.
		return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
	}

	/** The first row of a text tab. */
	private static String firstRow(View page) {
		// The cast needs the list adapter to hold plain Strings, one per row.
		return (String) ((ListView) page.findViewById(R.id.tabs_textlist_lv)).getAdapter().getItem(0);
	}

	private static String[] array(Activity screen, int id) {
		// Expected texts come from the same string arrays the screens load, so the assertions
		// follow changes to the resources.
		return screen.getResources().getStringArray(id);
	}

	@Test
	public void kanganhomeTabsSwitchAndThePhotoMenuFansInAndOut() {
		// setup() runs create, start and resume, so the indicator and the pager exist before any
		// tab is clicked.
		Activity_kanganhome home = Robolectric.buildActivity(Activity_kanganhome.class).setup().get();
		assertEquals("康安之家", ((TextView) home.findViewById(R.id.biaotilan_biaoti_)).getText().toString());
		assertEquals("棋乐融融", ((TextView) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0))
				.getChildAt(1)).getText().toString());
		// Comparing each tab's first row to element 0 of its array checks that the right array
		// ended up on the right tab.
		assertEquals(array(home, R.array.kanganhome_happy)[0], firstRow(tab(home, R.id.vp_homepage_kanganhome, 1)));
		assertEquals(array(home, R.array.kanganhome_honor)[0], firstRow(tab(home, R.id.vp_homepage_kanganhome, 2)));

		// Tab 0 is the photo page, which carries the fan-out button menu checked below.
		View photo = tab(home, R.id.vp_homepage_kanganhome, 0);
		ViewGroup menu = (ViewGroup) photo.findViewById(R.id.composer_buttons_wrapper);
		View button = photo.findViewById(R.id.composer_buttons_show_hide_button);
		// The first click opens the menu: every child must become visible with an animation
		// attached.
		button.performClick();
		for (int i = 0; i < menu.getChildCount(); i++) {
			assertEquals(View.VISIBLE, menu.getChildAt(i).getVisibility());
			assertNotNull(menu.getChildAt(i).getAnimation());
		}
		// Lets a second of animation time pass, so the next click acts on a fully opened menu.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		button.performClick();
		// Idling again lets the closing animations finish. Only after that are the children
		// expected to be GONE.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (int i = 0; i < menu.getChildCount(); i++) {
			assertEquals(View.GONE, menu.getChildAt(i).getVisibility());
		}
	}

	@Test
	public void laoyousuoweiTabsSwitchAndShowTheirContent() {
		Activity_laoyousuowei act = Robolectric.buildActivity(Activity_laoyousuowei.class).setup().get();
		// Indexed by tab position, so lists[i] is the array tab i shows.
		int[] lists = { R.array.oldmanact_travel, R.array.oldmanact_shopping, R.array.oldmanact_community };
		// Tabs 1 and 2 are visited first and tab 0 last, so switching back to the starting tab is
		// also checked.
		for (int i : new int[] { 1, 2, 0 }) {
			assertEquals(array(act, lists[i])[0], firstRow(tab(act, R.id.vp_homepage_oldmanactivity, i)));
		}
	}

	@Test
	public void eachHealthCategoryOpensItsArticles() {
		Activity_healthregimen grid = Robolectric.buildActivity(Activity_healthregimen.class).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.gv_healthregimen);
		// Expected titles by position: grid cell i must open category i.
		String[] names = { "时令养生", "疾病预防", "心理咨询", "运动养生", "食疗养生", "中医养生" };
		for (int i = 0; i < names.length; i++) {
			// getView builds the cell view, and performItemClick passes it to the grid's listener
			// with position and id both set to i.
			cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
			// Under Robolectric the started intent is only recorded. The info screen is then built
			// from it by hand to follow the navigation.
			Intent open = shadowOf(grid).getNextStartedActivity();
			Activity_healthregimen_info info = Robolectric.buildActivity(Activity_healthregimen_info.class, open)
					.setup().get();
			assertEquals(names[i], ((TextView) info.findViewById(R.id.biaotilan_biaoti_)).getText().toString());
			ListView list = (ListView) info.findViewById(R.id.lv_healthregimen_info);
			// Every category must list at least four articles.
			assertTrue(list.getAdapter().getCount() >= 4);
			View row = list.getAdapter().getView(0, null, list);
			// The row shows an article's first line as its title, so "A\nB" gives the title "A".
			// If an article had no newline, indexOf would return -1 and substring would throw.
			String article = (String) list.getAdapter().getItem(0);
			assertEquals(article.substring(0, article.indexOf('\n')),
					((TextView) row.findViewById(R.id.tv_healthregimen_info_title)).getText().toString());
			assertTrue(((TextView) row.findViewById(R.id.tv_healthregimen_info_content)).getText().length() > 0);
		}
	}

	/** The text under a plain page's title bar. */
	private static String pageText(Activity page) {
		// The content frame's first child is the layout root, whose child 0 is the title bar and
		// child 1 the text.
		ViewGroup root = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) root.getChildAt(1)).getText().toString();
	}

	@Test
	public void smartPagesShowTheirTitleAndText() {
		// Both smart pages use the shared title bar id, so only the title text differs.
		Activity exp = Robolectric.buildActivity(Activity_smartexperience.class).setup().get();
		assertEquals("智能体验", ((TextView) exp.findViewById(R.id.biaotilan_biaoti_)).getText().toString());
		assertTrue(pageText(exp).length() > 0);
		Activity dev = Robolectric.buildActivity(Activity_smartdeviceintroduction.class).setup().get();
		assertEquals("智能设备介绍", ((TextView) dev.findViewById(R.id.biaotilan_biaoti_)).getText().toString());
		assertTrue(pageText(dev).length() > 0);
	}

	@Test
	public void equipmentListDownloadProgressAndTestActivityOpen() throws Exception {
		// The password is stored as its MD5 string, the form the app's login sends.
		server.addUser("13700000001", Utils.getMD5Str("secret1"));
		Activity_Home home = Robolectric.buildActivity(Activity_Home.class, loggedIn("13700000001"))
				.setup().get();
		GridView functions = (GridView) home.findViewById(R.id.member_function);
		// Function cell 1 of the home grid must open the equipment list.
		functions.performItemClick(functions.getAdapter().getView(1, null, functions), 1, 1);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Activity_EquipmentList.class.getName(), open.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(Activity_EquipmentList.class, open).setup().get();
		assertEquals("添加设备", ((TextView) list.findViewById(R.id.biaotilan_gongneng_2)).getText().toString());
		// withText returns null when no view shows that text, so this asserts that the empty-list
		// placeholder is absent.
		assertNull(Backends.withText(list.getWindow().getDecorView(), "暂无设备"));

		Activity progress = Robolectric.buildActivity(Activity_DownloadProgress.class).setup().get();
		// The download screen's root holds a label first and a ProgressBar second.
		ViewGroup status = (ViewGroup) ((ViewGroup) progress.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("正在下载...", ((TextView) status.getChildAt(0)).getText().toString());
		assertTrue(status.getChildAt(1) instanceof ProgressBar);

		// External storage must report mounted before TestActivity starts, because the test reads
		// back the file it writes there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The extras a push notification would carry: a title, and a JSON payload under the extra
		// key.
		Intent push = new Intent().putExtra("test", 7).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "提醒")
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"id\":7}");
		Activity test = Robolectric.buildActivity(TestActivity.class, push).setup().get();
		ViewGroup content = (ViewGroup) test.findViewById(android.R.id.content);
		// The label joins the title and the raw JSON extra with the fixed "Title :" and "Content
		// :" markers.
		assertEquals("Title : 提醒  Content : {\"id\":7}", ((TextView) content.getChildAt(0)).getText().toString());
		File saved = new File(Environment.getExternalStorageDirectory(), "hello.txt");
		// The saved file holds only the JSON extra, decoded with the platform charset.
		assertEquals("{\"id\":7}", new String(Files.readAllBytes(saved.toPath()), Charset.defaultCharset()));
	}
}
