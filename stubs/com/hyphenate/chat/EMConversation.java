// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMConversation): the messages with one
// peer or in one group, in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	public enum EMConversationType {
		Chat, GroupChat, ChatRoom
	}

	private final EMConversationType type;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(EMConversationType type) {
		this.type = type;
	}

	public EMConversationType getType() {
		return type;
	}

	synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}

	/** 所有消息（按时间先后）的副本 */
	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage m : messages) {
			if (m.unread) {
				count++;
			}
		}
		return count;
	}

	public synchronized void markAllMessagesAsRead() {
		for (EMMessage m : messages) {
			m.unread = false;
		}
	}
}
