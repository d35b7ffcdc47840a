/*
 * Lists every Hyphenate conversation as a two-line row, newest first by the time of its last
 * loaded message, and opens ChatActivity for the tapped row. onResume calls refresh, which refills
 * the shared conversations list from the chat manager's conversation map and re-sorts it. The
 * adapter and the click listener both read that same list by position, so it may change only
 * together with notifyDataSetChanged. lastMessage supplies both the sort key and the row's second
 * line.
 */
package com.velveria.huosx.em.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：每个会话显示 ID、未读数和最后一条消息，最新的在前；点击进入聊天。
 */
@ContentView(R.layout.em_activity_conversationlist)
public class Conversationlist extends BaseActivity {

	@ViewInject(R.id.em_conversation_list)
	private ListView listView;
	@ViewInject(R.id.em_conversation_empty)
	private TextView empty;

	/** 会话 ID 和会话 */
	private final List<Map.Entry<String, EMConversation>> conversations =
			new ArrayList<Map.Entry<String, EMConversation>>();
	private ConversationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ConversationAdapter();
		// The empty view shows whenever the adapter reports zero rows, for example before the
		// first refresh or when no conversations exist.
		listView.setEmptyView(empty);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the list as sorted at the last refresh, which is the order
				// the adapter drew.
				Map.Entry<String, EMConversation> item = conversations.get(position);
				Intent intent = new Intent(Conversationlist.this, ChatActivity.class);
				Bundle arg = new Bundle();
				arg.putString("userId", item.getKey());
				// ChatActivity receives chatType 2 for group conversations and 1 for every other
				// conversation type.
				arg.putInt("chatType", item.getValue().getType()
						== EMConversation.EMConversationType.GroupChat ? 2 : 1);
				intent.putExtras(arg);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume picks up conversations and unread counts that changed while
		// the chat screen was in front.
		refresh();
	}

	private void refresh() {
		conversations.clear();
		// getAllConversations returns a map keyed by conversation ID, and its entries are placed
		// in the list so they can be ordered by time.
		conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().entrySet());
		Collections.sort(conversations, new Comparator<Map.Entry<String, EMConversation>>() {
			@Override
			public int compare(Map.Entry<String, EMConversation> a, Map.Entry<String, EMConversation> b) {
				long ta = lastTime(a.getValue());
				long tb = lastTime(b.getValue());
				// Descending order: the larger timestamp yields -1 and comes first, so ta=200 and
				// tb=100 give -1. Comparing rather than subtracting avoids narrowing a long
				// difference to an int.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		adapter.notifyDataSetChanged();
	}

	private static EMMessage lastMessage(EMConversation conversation) {
		List<EMMessage> list = conversation.getAllMessages();
		// The last loaded message is taken as the newest; a conversation with no loaded messages
		// gives null.
		return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
	}

	private static long lastTime(EMConversation conversation) {
		EMMessage last = lastMessage(conversation);
		// An empty conversation gets time 0, so it sorts after any conversation with a real
		// message time.
		return last == null ? 0 : last.getMsgTime();
	}

	/**
	 * Reads the outer conversations list directly, so it always shows whatever refresh last put
	 * there; the row id is just the position.
	 */
	private class ConversationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows use the platform two-line layout and are reused through convertView, and
				// both text fields are set on every call so a reused row keeps no old text.
				convertView = getLayoutInflater().inflate(
						android.R.layout.simple_list_item_2, parent, false);
			}
			Map.Entry<String, EMConversation> item = conversations.get(position);
			TextView name = (TextView) convertView.findViewById(android.R.id.text1);
			TextView text = (TextView) convertView.findViewById(android.R.id.text2);
			int unread = item.getValue().getUnreadMsgCount();
			// With unread messages the title comes from the conversation_unread format filled with
			// the ID and the count (for example the ID and 3); otherwise it is the bare ID.
			name.setText(unread > 0
					? getString(R.string.conversation_unread, item.getKey(), unread)
					: item.getKey());
			EMMessage last = lastMessage(item.getValue());
			Object body = last == null ? null : last.getBody();
			// Only text bodies are shown; any other body type, or no message at all, leaves the
			// second line blank.
			text.setText(body instanceof EMTextMessageBody
					? ((EMTextMessageBody) body).getMessage() : "");
			return convertView;
		}
	}
}
