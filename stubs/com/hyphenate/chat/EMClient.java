// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMClient). The chat server and its
// sign-in are not rebuilt: login/logout answer success at once through the callback; the chat
// itself is EMChatManager's in-memory store. The chat server's side of a dropped connection (the
// account logged in on another device, or removed) is disconnectByServer().
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
	/** 与 SDK 的 EMError.INVALID_USER_NAME 相同 */
	private static final int INVALID_USER_NAME = 101;

	private static EMClient instance;

	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMContactManager contactManager = new EMContactManager();
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private volatile String currentUser;

	private EMClient() {
	}

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	/** 登录：用户名非空即成功 */
	public void login(String username, String password, EMCallBack callback) {
		// Any non-empty user name logs in here and the password is never checked, unlike the
		// Hyphenate SDK, which checks both with its chat server before calling onSuccess or
		// onError.
		if (username == null || username.isEmpty()) {
			if (callback != null) {
				callback.onError(INVALID_USER_NAME, "invalid user name");
			}
			return;
		}
		currentUser = username;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * The unbindToken argument is ignored here, while the Hyphenate SDK uses it to decide whether
	 * to unbind the device's push token on logout.
	 */
	public void logout(boolean unbindToken, EMCallBack callback) {
		currentUser = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** 当前登录用户，未登录为 null */
	public String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	/**
	 * 聊天服务器断开当前用户的连接（由服务器一方调用）：连接监听器收到 onDisconnected(error)，
	 * error 为 EMError.USER_LOGIN_ANOTHER_DEVICE（别处登录）或 EMError.USER_REMOVED（账号被删除）等。
	 */
	public void disconnectByServer(int error) {
		for (EMConnectionListener l : connectionListeners) {
			l.onDisconnected(error);
		}
	}
}
