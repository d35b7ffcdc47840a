package com.velveria.huosx.activity.managerdevice.watch;

import android.os.Bundle;

import com.velveria.huosx.BaseActivity;

/**
 * 手表的守护区域（电子围栏）：在地图上显示和设置区域，由 WatchPAR 打开（不带 extra）。
 */
public class WatchRange extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("watch guard-area map (maps job): not yet");
	}
}
