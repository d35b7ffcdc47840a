package com.velveria.huosx.activity;

import android.os.Bundle;

import com.velveria.huosx.BaseActivity;

/**
 * 历史轨迹：在地图上画出某个帐号（extra "locationusername"）某一天的位置轨迹。
 */
public class Activity_showHistoryLocation extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("history track map (maps job): not yet");
	}
}
