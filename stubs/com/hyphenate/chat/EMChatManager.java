// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMChatManager): an in-memory chat
// service for this process. Each user has his own conversations; a sent message is stored, read,
// in the sender's conversation with the peer and, unread, in the peer's conversation with the
// sender. A group message (EMMessage.ChatType.GroupChat) goes, unread, into the group's conversation
// of each other member; the members are the chat server's side, set by the app's server with
// setGroupMembers. When a receiver is the logged-in user the registered listeners get onMessageReceived.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private final EMClient client;
	/** 用户名 -> (对方用户名 -> 会话) */
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
	/** 群 ID -> 成员 */
	private final Map<String, List<String>> groups = new HashMap<String, List<String>>();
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

	/** 聊天服务器一方: 群 groupId 现在的成员 (app 的服务器在成员变动时告诉它) */
	public synchronized void setGroupMembers(String groupId, Collection<String> members) {
		groups.put(groupId, new ArrayList<String>(members));
	}

	/** 当前用户的会话 id (对方账号或群 ID)；不存在时 createIfNotExists 则按 type 新建，否则为 null */
	public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
			boolean createIfNotExists) {
		String user = client.getCurrentUser();
		if (user == null) {
			throw new IllegalStateException("chat: not logged in");
		}
		if (!createIfNotExists && (!stores.containsKey(user) || !stores.get(user).containsKey(id))) {
			return null;
		}
		return conversation(user, id, type);
	}

	private EMConversation conversation(String owner, String peer, EMConversation.EMConversationType type) {
		Map<String, EMConversation> store = stores.get(owner);
		if (store == null) {
			store = new HashMap<String, EMConversation>();
			stores.put(owner, store);
		}
		EMConversation c = store.get(peer);
		if (c == null) {
			c = new EMConversation(type);
			store.put(peer, c);
		}
		return c;
	}

	/** 发送消息：存入发信人和收信人 (群聊为群里其他成员) 的会话；收信人有当前用户时通知监听器 */
	public void sendMessage(EMMessage message) {
		EMMessage received = null;
		synchronized (this) {
			String user = client.getCurrentUser();
			if (user == null || !user.equals(message.getFrom())) {
				throw new IllegalStateException("chat: sender " + message.getFrom() + " is not logged in");
			}
			boolean group = message.chatType == EMMessage.ChatType.GroupChat;
			EMConversation.EMConversationType type = group ? EMConversation.EMConversationType.GroupChat
					: EMConversation.EMConversationType.Chat;
			conversation(user, message.getTo(), type).addMessage(message);
			List<String> receivers = !group ? Collections.singletonList(message.getTo())
					: groups.containsKey(message.getTo()) ? groups.get(message.getTo()) : Collections.<String>emptyList();
			for (String receiver : receivers) {
				if (group && receiver.equals(user)) {
					continue;
				}
				EMMessage copy = message.copyForReceiver();
				conversation(receiver, group ? message.getTo() : user, type).addMessage(copy);
				if (receiver.equals(user)) {
					received = copy;
				}
			}
			if (received == null) {
				return;
			}
		}
		List<EMMessage> list = Collections.singletonList(received);
		for (EMMessageListener l : listeners) {
			l.onMessageReceived(list);
		}
	}
}
