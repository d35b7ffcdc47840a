// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMContactManager): holds the contact
// listener; there is no contact service here, so no contact event is raised.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

public class EMContactManager {
	private EMContactListener contactListener;

	EMContactManager() {
	}

	public synchronized void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}
}
