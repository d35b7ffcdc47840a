/*
 * Checks chat under Robolectric with a local BackendServer and the in-process chat client reached
 * through EMClient. Tests act as two users one after the other by logging in again with
 * Backends.loggedIn: the first sends a message, then the second opens Home and sees it as unread.
 * They cover one-to-one chat with the unread badge on Home, a family group conversation opened
 * from the location screen, and the dialogs raised when the chat server disconnects the user,
 * which must end in logout.
 */
package com.velveria.huosx;

import static com.velveria.huosx.Backends.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import backend.BackendServer;

import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_showLocation;
import com.velveria.huosx.em.ui.ChatActivity;
import com.velveria.huosx.em.ui.Conversationlist;
import com.velveria.huosx.util.PreferencesUtils;
import com.velveria.huosx.util.Utils;

/** Chat over the in-process chat service: conversations, the chat screen, the unread badge, forced logout. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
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
		return Backends.newUser(server, "1340000");
	}

	private static Intent chatWith(String user) {
		// chatType 1 is a one-to-one chat; the conversation list opens group conversations with 2.
		return new Intent().putExtra("userId", user).putExtra("chatType", 1);
	}

	/** Home comes back to the front (after another screen). */
	private static void backTo(ActivityController<Activity_Home> home) {
		// Replays the lifecycle of returning to Home, so its resume work, such as refreshing the
		// badge, runs again.
		home.pause().stop().restart().start().resume();
	}

	private static String row(ListView list, int position, int line) {
		// populateItems lays out the adapter's rows so getChildAt finds them; line selects text1
		// or text2 in that row.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(position).findViewById(line)).getText().toString();
	}

	@Test
	public void chatScreenSendsIntoTheConversationAndUnreadMessagesReachTheFamilyBadge() throws Exception {
		String grandma = newUser();
		String me = newUser();
		loggedIn(grandma);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith(me)).setup().get();
		((EditText) chat.findViewById(R.id.em_chat_input)).setText("吃饭了吗");
		Backends.tap(chat.findViewById(R.id.em_chat_send));
		ListView messages = (ListView) chat.findViewById(R.id.em_chat_list);
		// A sent message appears in the list at once, without waiting.
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("吃饭了吗", row(messages, 0, android.R.id.text2));

		ActivityController<Activity_Home> home = Robolectric.buildActivity(Activity_Home.class, loggedIn(me)).setup();
		TextView badge = (TextView) home.get().findViewById(R.id.member_unreadmsg_number);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The message from the other user counts as one unread message on Home's badge.
		assertEquals("1", badge.getText().toString());

		home.get().findViewById(R.id.member_msg_).performClick();
		Intent open = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(Conversationlist.class.getName(), open.getComponent().getClassName());
		Conversationlist conversations = Robolectric.buildActivity(Conversationlist.class, open).setup().get();
		ListView list = (ListView) conversations.findViewById(R.id.em_conversation_list);
		// A row's first line is the peer followed by its unread count, e.g. "<user>（1条未读）".
		assertEquals(grandma + "（1条未读）", row(list, 0, android.R.id.text1));
		assertEquals("吃饭了吗", row(list, 0, android.R.id.text2));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent talk = shadowOf(conversations).getNextStartedActivity();
		assertEquals(grandma, talk.getStringExtra("userId"));
		assertEquals(1, talk.getIntExtra("chatType", 0));
		chat = Robolectric.buildActivity(ChatActivity.class, talk).setup().get();
		assertEquals(1, ((ListView) chat.findViewById(R.id.em_chat_list)).getAdapter().getCount());
		backTo(home);
		// Opening the conversation marks the message read, so on return the badge is hidden as
		// INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, badge.getVisibility());
	}

	@Test
	public void aFamilyGroupMessageReachesTheOtherMemberAsTheGroupConversation() throws Exception {
		String me = newUser();
		String son = newUser();
		server.addFamilyMember(me, son, "0");
		final Activity_Home home = Robolectric.buildActivity(Activity_Home.class, loggedIn(me)).setup().get();
		// The family section only becomes visible once the family list has loaded.
		Backends.await(() -> home.findViewById(R.id.member_content).getVisibility() == View.VISIBLE);
		// The first function cell opens the location screen, whose chat-room button opens the
		// family group chat with the group id as "userId".
		clickItem((GridView) home.findViewById(R.id.member_function), 0);
		Activity_showLocation map = Robolectric.buildActivity(Activity_showLocation.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		map.findViewById(R.id.dfb_chatroom).performClick();
		Intent group = shadowOf(map).getNextStartedActivity();
		String groupId = group.getStringExtra("userId");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, group).setup().get();
		((EditText) chat.findViewById(R.id.em_chat_input)).setText("今晚回家吃饭");
		Backends.tap(chat.findViewById(R.id.em_chat_send));
		assertEquals(1, ((ListView) chat.findViewById(R.id.em_chat_list)).getAdapter().getCount());

		Activity_Home sons = Robolectric.buildActivity(Activity_Home.class, loggedIn(son)).setup().get();
		sons.findViewById(R.id.member_msg_).performClick();
		Conversationlist conversations = Robolectric.buildActivity(Conversationlist.class,
				shadowOf(sons).getNextStartedActivity()).setup().get();
		ListView list = (ListView) conversations.findViewById(R.id.em_conversation_list);
		assertEquals(1, list.getAdapter().getCount());
		// For the other member the only conversation is the group, titled with its id.
		assertEquals(groupId + "（1条未读）", row(list, 0, android.R.id.text1));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent talk = shadowOf(conversations).getNextStartedActivity();
		assertEquals(2, talk.getIntExtra("chatType", 0));
		ListView messages = (ListView) Robolectric.buildActivity(ChatActivity.class, talk).setup().get()
				.findViewById(R.id.em_chat_list);
		// A group message's first line starts with the sender's user name followed by a space.
		assertEquals(me, row(messages, 0, android.R.id.text1).split(" ")[0]);
		assertEquals("今晚回家吃饭", row(messages, 0, android.R.id.text2));
	}

	@Test
	public void loggedInElsewhereAndAccountRemovedDialogsEndInLogout() throws Exception {
		// Each disconnect error is paired with the title of the dialog it must raise.
		int[] errors = { EMError.USER_LOGIN_ANOTHER_DEVICE, EMError.USER_REMOVED };
		String[] titles = { "下线通知", "移除通知" };
		for (int i = 0; i < errors.length; i++) {
			ActivityController<Activity_Home> home = Robolectric.buildActivity(Activity_Home.class, loggedIn(newUser()))
					.setup();
			EMClient.getInstance().disconnectByServer(errors[i]);
			// The app restarts Home from the application context; handing that intent to the
			// running Home shows the dialog.
			Intent told = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Activity_Home.class.getName(), told.getComponent().getClassName());
			home.newIntent(told);

			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(titles[i], shadowOf(dialog).getTitle().toString());
			// The chat client has already logged the user out before the dialog is confirmed.
			assertNull(EMClient.getInstance().getCurrentUser());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Confirming kills the process and clears "loginStatus".
			Backends.await(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
			assertNull(PreferencesUtils.getString(home.get(), "loginStatus"));
			assertTrue(home.get().isFinishing());
			// Clears the recorded kill so the next round's wait needs a new one.
			ShadowProcess.clearKilledProcesses();
		}
	}
}
