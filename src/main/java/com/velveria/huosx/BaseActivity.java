/*
 * Base for the app's pages: onCreate runs the platform setup first, then the inject call on the
 * subclass instance.
 */
package com.velveria.huosx;

import android.app.Activity;
import android.os.Bundle;

import org.xutils.x;

/**
 * 各页面的基类：创建时由 xUtils 注入布局（@ContentView）、控件（@ViewInject）和事件（@Event）。
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
	}
}
