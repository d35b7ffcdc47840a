/*
 * Loads the cat110 native library once, when the class is first initialized, and starts
 * Cat110NotifyService from every onCreate.
 */
package com.lorvelin.cat110;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * cat110 引擎的 Activity 基类（Cat110SDKActivity 继承它）：加载 cat110 本地库。
 * 本地库不可用时只记日志，不影响应用启动；此时调用本地方法会抛 UnsatisfiedLinkError。
 * 作为界面打开时（推送通知与推送服务的 activeMe 打开的就是它）启动引擎的推送服务 Cat110NotifyService。
 */
public class Cat110Activity extends Activity {
	private static final String TAG = "Cat110Activity";

	static {
		try {
			System.loadLibrary("cat110");
		} catch (UnsatisfiedLinkError e) {
			Log.w(TAG, "cat110 library not loaded: " + e.getMessage());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs on every onCreate, including each time the activity is recreated, so the
		// service gets a start request each time.
		startService(new Intent(this, Cat110NotifyService.class));
	}
}
