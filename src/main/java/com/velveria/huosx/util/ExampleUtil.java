/*
 * Delegates isEmpty unchanged to JpushUtils, so both return identical results.
 */
package com.velveria.huosx.util;

/**
 * 与 JpushUtils 相同，保留这个名字给原来的调用者
 */
public class ExampleUtil {

	public static boolean isEmpty(String s) {
		return JpushUtils.isEmpty(s);
	}
}
