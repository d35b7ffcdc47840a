package com.velveria.huosx.util.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velveria.huosx.R;
import com.velveria.huosx.activity.main.AddFamily;
import com.velveria.huosx.bean.DataSingleton;

/**
 * 扫描二维码。extras："flag" 为 "username"（扫家人账号，"user" 为登录用户）或 "device"（扫设备码）。
 * 打开相机、识别图像随扫描功能实现；现在只显示提示，识别结果交给 handleDecode。
 */
public class CaptureActivity extends Activity {

	/** 扫家人账号 */
	private static final String FLAG_USERNAME = "username";
	/** 扫设备码 */
	private static final String FLAG_DEVICE = "device";

	private String flag;
	/** 登录用户 */
	private String user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner_capture);
		flag = getIntent().getStringExtra("flag");
		user = getIntent().getStringExtra("user");
	}

	/**
	 * 处理扫描结果：账号 -> 打开添加家人；设备码 -> 存入 DataSingleton，返回添加设备界面
	 * 
	 * @param text 二维码内容
	 */
	public void handleDecode(String text) {
		if (FLAG_USERNAME.equals(flag)) {
			Intent intent = new Intent(this, AddFamily.class);
			intent.putExtra("user", user);
			intent.putExtra("username2", text);
			startActivity(intent);
		} else if (FLAG_DEVICE.equals(flag)) {
			DataSingleton.setDevicescancode(text);
		}
		finish();
	}
}
