/*
 * Screen whose layout and title-bar views are bound by xUtils annotations. On create it only
 * relabels the second title-bar text to read "add device"; it loads no data.
 */
package com.velveria.huosx.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_equipmentlist)
public class Activity_EquipmentList extends BaseActivity{

	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;
	
	@ViewInject(R.id.biaotilan_gongneng_2)
	private TextView gongneng_2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initdata();
		initView();
	}

	/**
	 * Empty, so the first step of onCreate has no effect and only initView changes the screen.
	 */
	private void initdata() {
	}

	private void initView() {
		gongneng_2.setText("添加设备");
		
	}
}
