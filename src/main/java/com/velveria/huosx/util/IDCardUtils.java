/*
 * Checks an identity-card number in stages and returns the first failure reason, or an empty
 * string when every check passes. A 15-digit number is widened to a 17-digit body by inserting 19
 * after the six-digit region code. The digits, the birth date and the province prefix are then
 * checked in that order, and 18-digit numbers also have their final check character verified.
 */
package com.velveria.huosx.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 大陆居民身份证号码校验（GB 11643-1999）：长度、出生日期、省份代码、第 18 位校验码。
 */
public class IDCardUtils {

	/** 省级行政区代码 */
	private static final Set<String> PROVINCES = new HashSet<String>();
	static {
		String[] codes = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36",
				"37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64",
				"65", "71", "81", "82", "91" };
		for (String code : codes) {
			PROVINCES.add(code);
		}
	}

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以 11 的余数对应的校验码 */
	private static final char[] CHECKCODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验身份证号码：有效时返回 ""，否则返回原因
	 *
	 * @param context 调用者的 Context
	 */
	public String IDCardValidate(String IDStr, Context context) throws ParseException {
		if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// 15 位号码补上世纪 "19"，得到 18 位号码的前 17 位
		String ai = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr.substring(0, 6) + "19" + IDStr.substring(6);
		if (!isNumeric(ai)) {
			return IDStr.length() == 18 ? "身份证号码除最后一位外都应为数字。" : "15位身份证号码都应为数字。";
		}

		// 出生日期
		String year = ai.substring(6, 10);
		String month = ai.substring(10, 12);
		String day = ai.substring(12, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as month 13 or February 30 instead of rolling
		// them over.
		format.setLenient(false);
		Date birthday;
		try {
			birthday = format.parse(year + month + day);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		GregorianCalendar now = new GregorianCalendar();
		GregorianCalendar birth = new GregorianCalendar();
		birth.setTime(birthday);
		// Birth dates in the future, or more than 150 calendar years back, are rejected; only year
		// numbers are compared for the age limit.
		if (birth.after(now) || now.get(Calendar.YEAR) - birth.get(Calendar.YEAR) > 150) {
			return "身份证生日不在有效范围。";
		}

		// 省份代码
		if (!PROVINCES.contains(ai.substring(0, 2))) {
			return "身份证地区编码错误。";
		}

		// 第 18 位校验码
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted digit sum mod 11 indexes the table; a remainder of 2, for example,
			// requires X, which is matched case-insensitively.
			char check = CHECKCODES[sum % 11];
			if (Character.toUpperCase(IDStr.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}

	private static boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < '0' || str.charAt(i) > '9') {
				return false;
			}
		}
		// An empty string counts as non-numeric.
		return str.length() > 0;
	}
}
