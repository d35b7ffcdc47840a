// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMChatManager): an in-memory chat
// service for this process. Each user has his own conversations; a sent message is stored, read,
// in the sender's conversation with the peer and, unread, in the peer's conversation with the
// sender. When the peer is the logged-in user the registered listeners get onMessageReceived.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private final EMClient client;
	/** 用户名 -> (对方用户名 -> 会话) */
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	public void addMessageListener(EMMessageListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	/** 当前用户所有会话的未读消息数 */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : getAllConversations().values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	/** 当前用户的所有会话（快照）；未登录时为空 */
	public synchronized Map<String, EMConversation> getAllConversations() {
		String user = client.getCurrentUser();
		if (user == null || !stores.containsKey(user)) {
			return Collections.emptyMap();
		}
		return new HashMap<String, EMConversation>(stores.get(user));
	}

	/** 当前用户与 username 的会话，不存在时新建 */
	public synchronized EMConversation getConversation(String username) {
		String user = client.getCurrentUser();
		if (user == null) {
			throw new IllegalStateException("chat: not logged in");
		}
		return conversation(user, username);
	}

	private EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> store = stores.get(owner);
		if (store == null) {
			store = new HashMap<String, EMConversation>();
			stores.put(owner, store);
		}
		EMConversation c = store.get(peer);
		if (c == null) {
			c = new EMConversation(EMConversation.EMConversationType.Chat);
			store.put(peer, c);
		}
		return c;
	}

	/** 发送消息：存入双方的会话；收信人为当前用户时通知监听器 */
	public void sendMessage(EMMessage message) {
		EMMessage received;
		synchronized (this) {
			String user = client.getCurrentUser();
			if (user == null || !user.equals(message.getFrom())) {
				throw new IllegalStateException("chat: sender " + message.getFrom() + " is not logged in");
			}
			conversation(user, message.getTo()).addMessage(message);
			received = message.copyForReceiver();
			conversation(message.getTo(), user).addMessage(received);
			if (!message.getTo().equals(user)) {
				return;
			}
		}
		List<EMMessage> list = Collections.singletonList(received);
		for (EMMessageListener l : listeners) {
			l.onMessageReceived(list);
		}
	}
}
