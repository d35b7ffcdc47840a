// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMMessage): a text message to one user or
// to a group, kept in memory by EMChatManager.
package com.hyphenate.chat;

public class EMMessage {
	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private final String from;
	private final String to;
	private final long msgTime;
	private final EMTextMessageBody body;
	/** 未读（仅收到的消息为 true） */
	boolean unread;
	ChatType chatType = ChatType.Chat;

	private EMMessage(String from, String to, long msgTime, EMTextMessageBody body) {
		this.from = from;
		this.to = to;
		this.msgTime = msgTime;
		this.body = body;
	}

	/**
	 * 创建一条发给 username 的文本消息，发送者为当前登录用户。
	 */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), username,
				System.currentTimeMillis(), new EMTextMessageBody(content));
	}

	/** 对方收到的那一份（未读） */
	EMMessage copyForReceiver() {
		EMMessage m = new EMMessage(from, to, msgTime, body);
		m.unread = true;
		m.chatType = chatType;
		return m;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/** 消息时间（毫秒） */
	public long getMsgTime() {
		return msgTime;
	}

	public EMTextMessageBody getBody() {
		return body;
	}
}
