// Stand-in for the Hyphenate chat SDK (com.hyphenate.util.EMLog): logs through android.util.Log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
