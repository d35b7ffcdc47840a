/*
 * Holds only the Context given to the constructor and exposes no methods.
 */
package com.velveria.huosx.em.utlil;

import android.content.Context;

/**
 * 环信好友/群邀请消息的存储（环信 demo）。Activity_Home 登录后创建，目前没有读写。
 */
public class InviteMessgeDao {

	private final Context context;

	public InviteMessgeDao(Context context) {
		this.context = context;
	}
}
