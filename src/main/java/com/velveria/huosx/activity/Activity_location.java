package com.velveria.huosx.activity;

import android.os.Bundle;

import com.velveria.huosx.BaseActivity;

/**
 * 手表定位：在地图上显示老人手表的位置，extra "oldmanId"、"userName"、"deviceId"（手表 IMEI）。
 */
public class Activity_location extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("watch location map (maps job): not yet");
	}
}
