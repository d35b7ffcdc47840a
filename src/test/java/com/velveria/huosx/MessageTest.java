/*
 * Robolectric tests of family-join messages, each driving a logged-in home screen against one
 * backend server shared by the whole class. One test has two other users send join requests from
 * their role screen and waits until each is stored locally. It then agrees to one request and
 * refuses the other in the messages tab, and checks the row, the toast, the server's family list
 * and the stored answer codes. The other test sends pushes while home shows another tab, follows
 * the join notification back to the messages tab, and sees the member refresh that agreeing sets
 * off. The server and the local message store persist across tests, so every test makes fresh
 * users.
 */
package com.velveria.huosx;

import static com.velveria.huosx.Backends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.main.SelectAccountType;
import com.velveria.huosx.db.bean.MessageInfo;
import com.velveria.huosx.db.dao.MessageDao;
import com.velveria.huosx.util.Utils;

/** The messages tab with its join requests, and pushes from the server while home is in front. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	/**
	 * Created once before the first test and stopped after the last, so accounts, families and
	 * messages pile up across tests.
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
		// Each call registers another account on the shared server through Backends.newUser with
		// this prefix, so no two tests share a message list or family.
		return Backends.newUser(server, "1350000");
	}

	/** Logs in on the login screen and starts home (which binds this phone's push alias to me). */
	private static ActivityController<Activity_Home> loggedInHome(String phone) throws Exception {
		// setup() runs create, start and resume, so home is in front when returned; the intent
		// comes from the statically imported loggedIn.
		return Robolectric.buildActivity(Activity_Home.class, loggedIn(phone)).setup();
	}

	/** from asks to to join the family in role, on from's role screen. */
	private static void askToJoin(String from, String to, int role) throws Exception {
		// The role screen takes the asking user from "user" and the invited user from "user2".
		Intent intent = new Intent().putExtra("user", from).putExtra("user2", to);
		final SelectAccountType screen = Robolectric.buildActivity(SelectAccountType.class, intent).setup().get();
		// role is the id of a choice on that screen, and tapping it sends the request; the screen
		// finishing is the sign that sending is done.
		Backends.tap(screen.findViewById(role));
		Backends.await(() -> screen.isFinishing());
	}

	private static void awaitStored(final String phone, final int count) throws Exception {
		// The request reaches the invitee asynchronously as a push, so the test polls until
		// exactly count messages are stored for that phone.
		Backends.await(() -> MessageDao.queryUser(phone).size() == count);
	}

	private static ListView messagesTab(Activity_Home home) {
		home.findViewById(R.id.tabs_font_xiaoxi).performClick();
		ListView list = (ListView) home.findViewById(R.id.xiaoxi_list);
		// populateItems makes the ListView build its child rows without a real layout pass, so
		// getChildAt returns views.
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void messagesTabListsNewestFirstAndAnswersJoinRequests() throws Exception {
		String me = newUser();
		String father = newUser();
		String mother = newUser();
		Activity_Home home = loggedInHome(me).get();
		// Each request is awaited before the next is sent, which fixes the order: father's is
		// stored first and mother's second.
		askToJoin(father, me, R.id.select_guardian);
		awaitStored(me, 1);
		askToJoin(mother, me, R.id.select_pupil);
		awaitStored(me, 2);

		ListView list = messagesTab(home);
		assertEquals(2, list.getAdapter().getCount());
		// The tab lists newest first, so mother's request, sent second, is child 0 and father's is
		// child 1.
		View newest = list.getChildAt(0);
		View older = list.getChildAt(1);
		// select_pupil gives the "被监护人" wording and select_guardian the "监护人" one.
		assertEquals(mother + " 请您以被监护人的身份加入家庭", text(newest, R.id.tv_msg_content_join));
		assertEquals(father + " 请您以监护人的身份加入家庭", text(older, R.id.tv_msg_content_join));

		// Agreeing updates the row in place: the status text shows yitongyi and the choice buttons
		// are hidden.
		newest.findViewById(R.id.bt_msg_agree_join).performClick();
		assertEquals(home.getString(R.string.yitongyi), text(newest, R.id.tv_msg_alreadyAgree_join));
		assertEquals(View.GONE, newest.findViewById(R.id.ll_msg_choice).getVisibility());
		// 滚出去再滚回来，这一行重新显示：仍是已同意，不再有选择按钮
		View again = list.getAdapter().getView(0, null, list);
		// A null convertView makes the adapter build the row afresh from its item, so GONE here
		// shows the answer was kept on the data and not only on the old view.
		assertEquals(View.GONE, again.findViewById(R.id.ll_msg_choice).getVisibility());
		Backends.await(() -> ShadowToast.showedToast("已同意"));
		// Agreeing also reaches the server, which adds the asker to my family.
		assertTrue(server.familyOf(me).contains(mother));

		older.findViewById(R.id.bt_msg_refuse_join).performClick();
		assertEquals(home.getString(R.string.yijujue), text(older, R.id.tv_msg_alreadyAgree_join));
		Backends.await(() -> ShadowToast.showedToast("已拒绝"));
		// Refusing leaves the server's family without the asker.
		assertFalse(server.familyOf(me).contains(father));

		// 两条请求在本机也记下了答复: 1 同意, 2 拒绝
		List<MessageInfo> stored = MessageDao.queryUser(me);
		// queryUser returns messages oldest first, unlike the tab: index 0 is father's refused
		// request ("2"), index 1 mother's agreed one ("1").
		assertEquals("2", stored.get(0).getOpertype());
		assertEquals("1", stored.get(1).getOpertype());
	}

	@Test
	public void pushWhileHomeIsInFrontIsStoredItsRefreshShowsTheFamilyAndItsNotificationTheMessages()
			throws Exception {
		String me = newUser();
		String son = newUser();
		ActivityController<Activity_Home> controller = loggedInHome(me);
		Activity_Home home = controller.get();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.vp_content);
		// Moves home to the "wode" page, pager item 3, so a push that switches pages would show.
		home.findViewById(R.id.tabs_font_wode).performClick();
		// 没有附加数据、附加数据不是 JSON 的通知：收下不出错，也不存成消息
		JPushInterface.deliver(me, "通知", null);
		JPushInterface.deliver(me, "通知", "不是 JSON");
		// Lets the main looper handle both malformed pushes before the real request is sent.
		ShadowLooper.idleMainLooper();
		askToJoin(son, me, R.id.select_guardian);
		awaitStored(me, 1);
		// Storing the push did not move the pager; home is still on page 3.
		assertEquals(3, pager.getCurrentItem());

		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// The most recent notification is the join request, with the same wording as the message
		// row.
		assertEquals(son + " 请您以监护人的身份加入家庭", shadowOf(shown.get(shown.size() - 1)).getContentText());
		// Sending the content intent only records a started activity under Robolectric, so the
		// test takes it and hands it to the running home with newIntent.
		shown.get(shown.size() - 1).contentIntent.send();
		Backends.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The notification's intent switches home to page 1, the messages tab.
		assertEquals(1, pager.getCurrentItem());

		ListView list = (ListView) home.findViewById(R.id.xiaoxi_list);
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		list.getChildAt(0).findViewById(R.id.bt_msg_agree_join).performClick();
		// 同意后服务器推送 "刷新成员" (R0001) 给全家
		Backends.await(() -> pager.getCurrentItem() == 0);
		awaitStored(me, 2);
		// 家庭页随之重新加载成员 (Q0013), 列出新成员
		Backends.await(() -> {
			// Reopens the member popup on every poll, because the reload is asynchronous; the list
			// reaching 2 shows the new member was loaded.
			home.findViewById(R.id.member_change_).performClick();
			return ((ListView) shadowOf(home.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.main_list)).getAdapter().getCount() == 2;
		});
	}
}
