/*
 * Controls one smart plug, picked by the "pid" extra. It reads the plug's name, online flag and
 * on/off value from the Cat110 SDK config reached through the application object, and shows them
 * in the title bar and on a toggle. Releasing the toggle re-reads the state. When the network is
 * up and the device is online and listed, it then sends the opposite command, and the result
 * callback updates the cached flag only on success. A config-change listener keeps the title and
 * toggle current, and the settings screen can hand back a new plug name.
 */
package com.velveria.huosx.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;
import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.managerdevice.plug.PlugPAR;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.bean.onPlugEventListner;
import com.velveria.huosx.http.DEVICEINFO;
import com.velveria.huosx.http.MANINFO;
import com.velveria.huosx.util.NetUtils;
import com.velveria.huosx.view.ShapeLoadingDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_plug)
public class Activity_Plug extends BaseActivity{
	private Intent intent;
	/**
	 * Set in onCreate to the instance being created, so it refers to the most recently created
	 * plug screen.
	 */
	public static Activity_Plug instance;
	private String TAG = "plugwork";
	
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti;
	@ViewInject(R.id.biaotilan_gongneng_1)
	private ImageView gongneng1;
	@ViewInject(R.id.biaotilan_gongneng_2)
	private TextView gongneng2;
	@ViewInject(R.id.plug_biaotilan)
	private LinearLayout biaotilan;
	
	@ViewInject(R.id.plug_alarm)
	private TextView plug_alarm;
	@ViewInject(R.id.plug_switch)
	private TextView plug_switch;
	
	private My_applacation mp;
	private DEVICEINFO deviceinfo;
	private MANINFO maninfo;
	private Handler mHandler;
	private int position;
	private String manid;
	private String[] tishi;
	private String name;
	private Gson gson;
	private String user;

	/**
	 * Selectors for OpenORClose, not the values sent to the device.
	 */
	private final static int Close = 0;
	private final static int Open = 1;
	/**
	 * Cached switch state, where true means on. Both getSwitchStatus and a successful command
	 * result set it, and a touch release reads it to choose the opposite command.
	 */
	private boolean but = false;
	
	private ShapeLoadingDialog LoadingDialog;
	private long pid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		// The extras must carry pid as a decimal string. Missing extras or non-numeric text throw
		// here, before anything else is set up.
		pid = Long.parseLong(getIntent().getExtras().getString(
				"pid"));
		user = getIntent().getExtras().getString("userName");
		manid = getIntent().getExtras().getString("oldmanId");
		mp = (My_applacation) this.getApplication();
		
		// Only the bare configured name is kept. isonline later adds the online or offline suffix
		// to the title.
		name = mp.getCat110sdkactivity().findConfigValue(pid,
				"device_name");

		SysApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		gson = new Gson();
		LoadingDialog = new ShapeLoadingDialog(this);
		plug_alarm.setVisibility(View.INVISIBLE);
		gongneng1.setVisibility(View.INVISIBLE);
		gongneng2.setVisibility(View.VISIBLE);
		gongneng2.setText("设置");
		
		biaoti.setText(name);
		biaoti.setShadowLayer(3f, 3f, 3f, getResources().getColor(R.color.black_tran));
		biaotilan.setBackgroundColor(0x00000000);
		mp = (My_applacation) this.getApplication();
		// 监听设备配置项变化
		mp.getCat110sdkactivity().setEventListener(new onPlugEventListner() {
			@Override
			public void onRefreshConfigItem(long pid, String configName) {
				// Only the _online item refreshes the title, while every config change re-reads
				// the switch state.
				if ("_online".equals(configName)) {
					isonline(name);
				}
				getSwitchStatus();
			}
		});
		//触屏开关,切换状态右显示不同图片
		plug_switch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press only swaps in the pressed image; release puts back the current state's image.
				// The command goes out on release, and only with a network and an online device in
				// the SDK's device list. Returning true consumes the event.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setTextDrawable(plug_switch, R.drawable.anzhu);
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					// Re-reading first makes the flag match the SDK's latest value, so the command
					// sent is the opposite of the current state and not of a stale one.
					getSwitchStatus();
					if (NetUtils.isNetworkAvailable(Activity_Plug.this)) {
						// isonline rewrites the title as a side effect of this check. The non-null
						// check matters because OpenORClose uses the found device without checking
						// it.
						if (isonline(name) && null != findDeviceByPid(pid)) {
							// 切换状态
							if (but) {
								OpenORClose(Close);
							} else {
								OpenORClose(Open);
							}
						}
					}
				}
				return true;
			}
		});
		//在线离线显示
		isonline(name);
		//获取设备状态,并相应显示
		getSwitchStatus();
	}

	/**
	 * 获取当前开关状态
	 */
	private void getSwitchStatus() {
		// Only the exact string "1" under wifi_pluge_parameters counts as on. Null or any other
		// value, e.g. "0" or "", shows the off text and image.
		if ("1".equals(mp.getCat110sdkactivity().findConfigValue(pid, "wifi_pluge_parameters"))) {
			but = true;
			plug_switch.setText(R.string.plugswitchopen);
			setTextDrawable(plug_switch, R.drawable.kai);
		}else{
			but = false;
			plug_switch.setText(R.string.plugswitchclose);
			setTextDrawable(plug_switch, R.drawable.guan);
		}
	}

	/**点击开关,设置相应显示*/
	@SuppressWarnings("deprecation")
	private void setTextDrawable(TextView text,int id) {
		Drawable nav_up = getResources().getDrawable(id);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size. The image goes in the top slot, above the text.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		text.setCompoundDrawables(null, nav_up, null, null);
	}
	
	@Event({ R.id.biaotilan_fanhui, R.id.biaotilan_gongneng,R.id.rili})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.biaotilan_fanhui:
				finish();
				break;
			case R.id.biaotilan_gongneng:
				toSetting();
				break;
			default:
				break;
		}
	}

	private void toSetting() {
		intent = new Intent(this, PlugPAR.class);
		// pid goes out as a long extra, while this screen itself receives it as a string.
		intent.putExtra("pid", pid);
		intent.putExtra("oldmanId", manid);
		intent.putExtra("userName", user);
		// Matched in onActivityResult to pick up the renamed plug.
		startActivityForResult(intent, PlugPAR.RequestPlugName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PlugPAR.RequestPlugName:
				// Only the returned name is stored. isonline then rebuilds the title with the
				// current online suffix.
				name = data.getExtras().getString("plugname");
				isonline(name);
				break;
			default:
				break;
			}
		}
	}

	/**开关*/
	private void OpenORClose(int type) {
		switch (type) {
		case Close:
			// pid > 0 is the only guard here, so callers must already know that findDeviceByPid
			// returns a device.
			if (pid > 0) {
				// 关闭
				Cat110SDKActivity.Device destDevice = findDeviceByPid(pid);
				// The value "0" is sent with its quote characters included. Both pid and
				// nativeIndex come from the SDK's device entry.
				mp.getCat110sdkactivity().sendCommandToDevice(destDevice.pid,
						destDevice.nativeIndex, "wifi_pluge_control", "\"0\"",	new Cat110SDKActivity.OnSendCommandToDeviceResultListener() {
							@Override
							public void onResult(int result) {
								// Only result 0 updates the flag and the view. Any other result
								// leaves the display unchanged and is only logged.
								if (result == 0) {
									but = false;
									plug_switch.setText(R.string.plugswitchclose);
									setTextDrawable(plug_switch, R.drawable.guan);	
								}
								Log.i(TAG, "sendCommandToDevice result:" + result);
							}
						});
			}
			break;
		case Open:
			if (pid > 0) {
				// 开启
				Cat110SDKActivity.Device destDevice = findDeviceByPid(pid);
				// Same as the close branch, but it sends "1" and marks the switch on when the
				// command succeeds.
				mp.getCat110sdkactivity().sendCommandToDevice(destDevice.pid,
						destDevice.nativeIndex, "wifi_pluge_control", "\"1\"", new Cat110SDKActivity.OnSendCommandToDeviceResultListener() {
							@Override
							public void onResult(int result) {
								if (result == 0) {
									but = true;
									plug_switch.setText(R.string.plugswitchopen);
									setTextDrawable(plug_switch, R.drawable.kai);
								}
								Log.i(TAG, "sendCommandToDevice result:" + result);
							}
						});
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Scans the SDK device list by index and returns the first entry whose pid matches, or null
	 * otherwise. For example, with three devices and no match, all three are checked and null
	 * comes back.
	 */
	Cat110SDKActivity.Device findDeviceByPid(long pid) {
		Cat110SDKActivity.Device item;
		for (int i = 0; i < mp.getCat110sdkactivity().getDeviceCount(); i++) {
			item = mp.getCat110sdkactivity().getDeviceItem(i);
			if (item.pid == pid) {
				return item;
			}
		}
		return null;
	}

	/**判断是否在线*/
	private boolean isonline(String name) {
		// The device counts as online only when the _online value is exactly "1", and a null value
		// counts as offline. The method always rewrites the title, so using it just as a test
		// still changes the screen.
		String on = mp.getCat110sdkactivity().findConfigValue(pid, "_online");
		boolean isonline;
		if ("1".equals(on)) {
			biaoti.setText(name+"("+getString(R.string.online)+")");
			isonline = true;
		} else {
			biaoti.setText(name+"("+getString(R.string.outline)+")");
			isonline = false;
		}
		return isonline;
	}
	
	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
