/*
 * Keeps the given Context and offers nothing else; it has no reads or writes.
 */
package com.velveria.huosx.em.utlil;

import android.content.Context;

/**
 * 环信联系人的存储（环信 demo）。Activity_Home 登录后创建，目前没有读写。
 */
public class UserDao {

	private final Context context;

	public UserDao(Context context) {
		this.context = context;
	}
}
