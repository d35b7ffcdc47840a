/*
 * Checks the guest homepage fragment with no server started: the carousel that advances by itself,
 * the headline list, and the grid cells and tiles that each open another screen. Each started
 * activity is taken off the shadow's queue in turn, so the order of clicks has to match the order
 * of assertions.
 */
package com.velveria.huosx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_healthregimen;
import com.velveria.huosx.activity.Activity_kanganhome;
import com.velveria.huosx.activity.Activity_laoyousuowei;
import com.velveria.huosx.activity.Activity_smartdeviceintroduction;
import com.velveria.huosx.activity.Activity_smartexperience;

@RunWith(RobolectricTestRunner.class)
public class HomepageTest {

	@Test
	public void homepageShowsCarouselHeadlinesAndOpensEachScreen() {
		Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
		// The test relies on getItem(0) returning the attached homepage fragment, since a newly
		// made one would have no view yet.
		View page = ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.vp_content)).getAdapter())
				.getItem(0).getView();

		ViewPager carousel = (ViewPager) page.findViewById(R.id.vp_homepage_topnews);
		assertEquals(3, carousel.getAdapter().getCount());
		int first = carousel.getCurrentItem();
		// Idling the main looper for five seconds runs the carousel's timed advance; with 3 pages
		// the index wraps, so page 2 moves to page 0.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals((first + 1) % 3, carousel.getCurrentItem());

		ListView headlines = (ListView) page.findViewById(R.id.lv_homepage);
		assertEquals(8, headlines.getAdapter().getCount());
		// Passing no recycled view makes the adapter build row 0 the way the list would.
		View row = headlines.getAdapter().getView(0, null, headlines);
		assertEquals("入冬后早晚温差大，老人晨练宜等太阳出来再出门 2016-11-02 08:30:00",
				Backends.text(row, R.id.tv_bdinfo_title) + " " + Backends.text(row, R.id.tv_bdinfo_time));

		GridView grid = (GridView) page.findViewById(R.id.gv_homepage);
		Class<?>[] cells = { Activity_kanganhome.class, Activity_laoyousuowei.class, Activity_healthregimen.class };
		for (int i = 0; i < cells.length; i++) {
			// getNextStartedActivity removes each intent it returns, so every pass of the loop
			// sees the activity started by its own click.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			assertEquals(cells[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		page.findViewById(R.id.rl_homepage_smartexp).performClick();
		assertEquals(Activity_smartexperience.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.rl_homepage_smartdevice).performClick();
		assertEquals(Activity_smartdeviceintroduction.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
