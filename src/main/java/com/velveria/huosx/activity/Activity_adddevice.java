/*
 * Hosts the add-device screen: a ViewPager whose only page is FragSelecDeviType, plus a title-bar
 * action that opens the QR scanner. onCreate reads user, manid, typeid and the haswatch and
 * hasTdcare flags from the intent. These are exposed as public fields, together with the app-wide
 * Cat110SDKActivity, for code that holds this activity.
 */
package com.velveria.huosx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.adapter.Adapter_AdddeviceFrag;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.fragment.adddevice.FragSelecDeviType;
import com.velveria.huosx.util.scanner.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备添加界面
 */
public class Activity_adddevice extends FragmentActivity implements View.OnClickListener {

	public My_applacation mp;
	public Cat110SDKActivity cat110;
	public ViewPager pager;
	/**
	 * The list is static and replaced by a new list on every init, so it always refers to the
	 * fragments of the most recently created instance.
	 */
	public static List<Fragment> fragmentList = null;
	FragmentManager fm;

	private Intent intent;
	public String user;
	public String manid;
	public String typeid;
	public boolean haswatch;
	public boolean isHasTdcare;

	public FrameLayout function;//功能
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adddvice);
		user = getIntent().getExtras().getString("user");
		manid = getIntent().getExtras().getString("manid");
		typeid = getIntent().getExtras().getString("typeid");
		// Both flag helpers read string extras. A null, empty or "0" value means false, and any
		// other string, such as "1" or "2", means true.
		haswatch = hasWatch();//看护对象拥有手表
		isHasTdcare=hasBindTdcare();//看护人绑定看护神器
		
		mp = (My_applacation) getApplication();
		cat110=mp.getCat110sdkactivity();
		// 保存Activity
		SysApplication.getInstance().addActivity(this);
		
		init();
	}

	/**
	 * 申请对象是否已经拥有手表
	 * @return true 有
	 */
	private boolean hasWatch(){
		String watchstr = getIntent().getExtras().getString("haswatch");
		if(watchstr == null || "".equals(watchstr) || "0".equals(watchstr)){
			return false;
		}
		return true;
	}
	
	/**
	 * 判断看护人是否已绑定看护神器(tdcare)
	 * @return true 绑定
	 */
	private boolean hasBindTdcare(){
		String tdcareStatus = getIntent().getExtras().getString("hasTdcare");
		if(tdcareStatus == null || "".equals(tdcareStatus) || "0".equals(tdcareStatus)){
			return false;
		}
		return true;
	}
	
	/**
	 * 初始化界面
	 */
	private void init() {
		
		// 用来存储首页面的Fragment素材
		fragmentList = new ArrayList<Fragment>();
		// The support fragment manager is required by Adapter_AdddeviceFrag to page the support
		// Fragment instances.
		fm = getSupportFragmentManager();
		
		TextView title = (TextView) findViewById(R.id.biaotilan_biaoti_);
		function = (FrameLayout) findViewById(R.id.biaotilan_gongneng);
		ImageView functionimg = (ImageView)findViewById(R.id.biaotilan_gongneng_1);
		// The generic title-bar action slot is given the scan icon, and its click is routed to
		// toscan in onClick.
		functionimg.setImageDrawable(getResources().getDrawable(R.drawable.saomiao));
		
		FrameLayout back = (FrameLayout) findViewById(R.id.biaotilan_fanhui);
		pager = (ViewPager) findViewById(R.id.adddevice_vPager);

		title.setText(getString(R.string.tianjiaxinshebei));
		back.setOnClickListener(this);
		function.setOnClickListener(this);
		
		FragSelecDeviType selecdt=new FragSelecDeviType();
		
		fragmentList.add(selecdt);
		
		// The adapter receives the static list holding the single type-selection fragment, so the
		// pager shows one page.
		pager.setAdapter(new Adapter_AdddeviceFrag(fm, fragmentList));
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;
		case R.id.biaotilan_gongneng:
			toscan();
			
			break;
		}
	}
	
	/**
	 * 跳转到扫描
	 */
	private void toscan(){
		intent=new Intent(this,CaptureActivity.class);
		// The "device" flag passed to CaptureActivity marks this scan as a device scan.
		intent.putExtra("flag", "device");
		startActivity(intent);
	}
	
}
