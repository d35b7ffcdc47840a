// Stand-in for the Hyphenate chat SDK (com.hyphenate.EMConnectionListener): connection events.
package com.hyphenate;

public interface EMConnectionListener {
	void onConnected();

	/** error: EMError 的取值，如 USER_REMOVED、USER_LOGIN_ANOTHER_DEVICE */
	void onDisconnected(int error);
}
