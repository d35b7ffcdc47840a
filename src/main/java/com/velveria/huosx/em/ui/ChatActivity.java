/*
 * Shows one chat conversation and sends text messages. Every trigger ends in refresh: onCreate,
 * onResume, a send, or the chat listener. refresh reloads the whole conversation from the chat
 * client into messages, marks it read and scrolls to the last row. The listener is registered only
 * while the screen is resumed, so messages that arrive while it is hidden appear through the
 * refresh in onResume. activityInstance exposes the open screen statically.
 */
package com.velveria.huosx.em.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面。extras："userId" 单聊为对方账号，群聊为群 ID；"chatType" 1 单聊，2 群聊。
 * 显示会话消息，输入文字发送。
 */
@ContentView(R.layout.em_activity_chat)
public class ChatActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this activity, so a
	 * newer chat screen's reference survives an older one being destroyed.
	 */
	public static ChatActivity activityInstance;
	/** 聊天对象：对方账号或群 ID */
	public String toChatUsername;
	/** 1 单聊，2 群聊 */
	private int chatType;

	@ViewInject(R.id.em_chat_title)
	private TextView title;
	@ViewInject(R.id.em_chat_list)
	private ListView listView;
	@ViewInject(R.id.em_chat_input)
	private EditText input;

	/**
	 * Cleared and refilled only by refresh, which always runs on the main thread; the adapter
	 * reads it directly.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;

	private final EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> list) {
			// The refresh is posted with runOnUiThread, because the list and adapter must be
			// changed on the main thread.
			refreshOnUiThread();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> list) {
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> list) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> list) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			refreshOnUiThread();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		toChatUsername = getIntent().getStringExtra("userId");
		// Falls back to 1, a single chat, when no chatType extra is given.
		chatType = getIntent().getIntExtra("chatType", 1);
		title.setText(toChatUsername);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		refresh();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each registration in onResume is paired with a removal in onPause.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		refresh();
	}

	@Override
	protected void onPause() {
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	/** 发送 */
	@Event(R.id.em_chat_send)
	private void onSendClick(View v) {
		String content = input.getText().toString();
		// Whitespace-only input, a missing chat target or no logged-in user sends nothing and
		// leaves the input as typed.
		if (TextUtils.isEmpty(content.trim()) || toChatUsername == null
				|| EMClient.getInstance().getCurrentUser() == null) {
			return;
		}
		// Messages are created as single-chat messages; for chatType 2 the type is switched to
		// group chat before sending.
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMClient.getInstance().chatManager().sendMessage(message);
		// Cleared right after sendMessage; refresh then shows the new message from the
		// conversation.
		input.setText("");
		refresh();
	}

	private void refreshOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	/** 重新读取会话消息，并标为已读 */
	private void refresh() {
		messages.clear();
		if (toChatUsername != null && EMClient.getInstance().getCurrentUser() != null) {
			// The final true asks the chat client to create the conversation if it does not exist
			// yet.
			EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
					chatType == 2 ? EMConversation.EMConversationType.GroupChat
							: EMConversation.EMConversationType.Chat, true);
			if (conversation != null) {
				messages.addAll(conversation.getAllMessages());
				conversation.markAllMessagesAsRead();
			}
		}
		adapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			// Scrolls to the newest message, which is last in the list.
			listView.setSelection(messages.size() - 1);
		}
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A built-in two-line row: the sender and time on top, the text below.
				convertView = getLayoutInflater().inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			EMMessage message = messages.get(position);
			TextView from = (TextView) convertView.findViewById(android.R.id.text1);
			TextView text = (TextView) convertView.findViewById(android.R.id.text2);
			from.setText(message.getFrom() + "  "
					+ DateFormat.format("yyyy-MM-dd HH:mm", message.getMsgTime()));
			Object body = message.getBody();
			// Messages whose body is not text, such as images, show an empty second line.
			text.setText(body instanceof EMTextMessageBody
					? ((EMTextMessageBody) body).getMessage() : "");
			return convertView;
		}
	}
}
