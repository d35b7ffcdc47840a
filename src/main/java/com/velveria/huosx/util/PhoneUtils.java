/*
 * Checks the format of mainland mobile numbers and maps a number's first three digits to one of
 * the Comnum carrier codes, using three fixed prefix tables.
 */
package com.velveria.huosx.util;

import java.util.regex.Pattern;

/**
 * 手机号码校验与运营商号段
 */
public class PhoneUtils {

	/**
	 * 运营商代码（手表短信设置中使用）：[0] 中国移动，[1] 中国联通，[2] 中国电信（手表不支持）
	 */
	public static final String[] Comnum = { "cmnet", "uninet", "ctnet" };

	/**
	 * Accepts exactly 11 digits that start with 1 and a second digit from 3 to 9. "13812345678"
	 * matches, while "12812345678" and any 10-digit string do not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 中国移动号段（前三位） */
	private static final String[] MOBILE_PREFIX = { "134", "135", "136", "137", "138", "139", "147", "148",
			"150", "151", "152", "157", "158", "159", "172", "178", "182", "183", "184", "187", "188", "195",
			"197", "198" };
	/** 中国联通号段 */
	private static final String[] UNICOM_PREFIX = { "130", "131", "132", "145", "146", "155", "156", "166",
			"167", "171", "175", "176", "185", "186", "196" };
	/** 中国电信号段 */
	private static final String[] TELECOM_PREFIX = { "133", "149", "153", "173", "174", "177", "180", "181",
			"189", "190", "191", "193", "199" };

	/**
	 * 是否为大陆手机号：11 位数字，以 13~19 开头
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		// The null check comes first because matcher would throw on a null input.
		return phoneNumber != null && MOBILE.matcher(phoneNumber).matches();
	}

	/**
	 * 号码所属运营商的代码（Comnum 中的一项）；号段不属于三家运营商时为 ""
	 */
	public static String NumtoComnum(String phoneNumber) {
		// Only the prefix is examined and the number's format is not validated. For example, "186"
		// alone maps to "uninet".
		if (phoneNumber == null || phoneNumber.length() < 3) {
			return "";
		}
		// "18612345678" gives "186", which is in UNICOM_PREFIX, so the result is Comnum[1]. The
		// tables share no prefix, so the order of the checks does not change the result.
		String prefix = phoneNumber.substring(0, 3);
		if (contains(MOBILE_PREFIX, prefix)) {
			return Comnum[0];
		}
		if (contains(UNICOM_PREFIX, prefix)) {
			return Comnum[1];
		}
		if (contains(TELECOM_PREFIX, prefix)) {
			return Comnum[2];
		}
		return "";
	}

	/**
	 * This is a linear exact-match scan over a short table.
	 */
	private static boolean contains(String[] array, String value) {
		for (String s : array) {
			if (s.equals(value)) {
				return true;
			}
		}
		return false;
	}
}
