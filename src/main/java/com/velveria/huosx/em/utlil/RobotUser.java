/*
 * An EaseUser whose username is always stored in lower case.
 */
package com.velveria.huosx.em.utlil;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		// A null username throws NullPointerException here.
		super(username.toLowerCase());
	}
}
