// Stand-in for the Hyphenate chat SDK (com.hyphenate.EMError): the error codes the app tests for.
package com.hyphenate;

public class EMError {
	/** 账号在别的设备登录 */
	public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
	/** 账号已被服务器删除 */
	public static final int USER_REMOVED = 207;
}
