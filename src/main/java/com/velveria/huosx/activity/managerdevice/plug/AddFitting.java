/*
 * Activity that only passes creation to BaseActivity, setting no layout, views or listeners
 * itself.
 */
package com.velveria.huosx.activity.managerdevice.plug;

import android.os.Bundle;

import com.velveria.huosx.BaseActivity;

/**
 * 添加配件的页面
 **/
public class AddFitting extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
