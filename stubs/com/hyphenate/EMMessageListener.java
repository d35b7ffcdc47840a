// Stand-in for the Hyphenate chat SDK (com.hyphenate.EMMessageListener): message events.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
	/** 收到消息 */
	void onMessageReceived(List<EMMessage> messages);

	/** 收到透传消息 */
	void onCmdMessageReceived(List<EMMessage> messages);

	/** 收到已读回执 */
	void onMessageReadAckReceived(List<EMMessage> messages);

	/** 收到已送达回执 */
	void onMessageDeliveryAckReceived(List<EMMessage> messages);

	/** 消息状态变动 */
	void onMessageChanged(EMMessage message, Object change);
}
