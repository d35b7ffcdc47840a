/*
 * Wraps one Cat110SDKActivity handle for device and fitting work. getInstance creates the shared
 * object, and init stores the SDK handle in a static field and registers that object as the SDK
 * event listener. The instance methods getFittings and getPlugInfo read that stored handle, so
 * init must run before them; the static helpers take the handle as a parameter instead.
 * getFittingValue turns a fitting's JSON config into display text. deletefitting sends a delete
 * command only when the phone has a network and the device is both online and listed, and the
 * event callbacks mostly log.
 */
package com.velveria.huosx.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlugUtils implements Cat110SDKActivity.OnEventListener {
	/**
	 * Static, so every PlugUtils shares the handle last passed to init.
	 */
	private static Cat110SDKActivity cat110;
	private static PlugUtils instance = null;

	private String TAG = "plugsetting";

	/**
	 * Returns the static singleton rather than this, so call it on the object from getInstance;
	 * the listener it registers is this object.
	 */
	public PlugUtils init(Cat110SDKActivity cat110) {
		PlugUtils.cat110 = cat110;
		setGlobalListener();
		return instance;
	}

	private void setGlobalListener() {
		cat110.setEventListener(this);
	}

	/**
	 * Creates the shared object on the first call and returns that same object on every later
	 * call.
	 */
	public static PlugUtils getInstance() {
		if (null == instance)
			instance = new PlugUtils();
		return instance;
	}

	/**
	 * 获取配件
	 * 
	 * @param configvalue
	 *            配件的JSON配置
	 * @return 名称、类型、id
	 */
	public static String[] getFittingValue(String configvalue) {
		// Each part defaults to an empty string, so a JSONException keeps only the fields read
		// before the failing getString; for example, a config with no fitting_id gives {name, "",
		// ""}.
		String type = "";
		String name = "";
		String id = "";
		try {
			JSONObject obj = new JSONObject(configvalue);
			name = obj.getString("fitting_name");
			id = obj.getString("fitting_id");
			// A missing fitting_type key throws before this empty check is reached; an unlisted
			// code such as "3" falls to default and leaves type empty.
			if (TextUtils.isEmpty(obj.getString("fitting_type"))) {
				type = "未设置";
			} else {
				switch (obj.getString("fitting_type")) {
				case "1":
					type = "报警监测开";
					break;
				case "2":
					type = "报警监测关";
					break;
				case "4":
					type = "报警";
					break;
				case "5":
					type = "无条件报警";
					break;
				case "6":
					type = "插座开";
					break;
				case "7":
					type = "插座关";
					break;
				case "8":
					type = "单键开/关";
					break;
				case "9":
					type = "门铃";
					break;
				default:

					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The order is name, type, id, unlike the order the keys are read in; for example,
		// {"fitting_name":"A","fitting_id":"12","fitting_type":"6"} yields {"A","插座开","12"}.
		String[] txt = { name, type, id };
		return txt;
	}

	// 根据pid查找设备
	public static Cat110SDKActivity.Device findDeviceByPid(long pid, Cat110SDKActivity cat110) {
		// Linear scan over the SDK's device list that returns the first device whose pid matches,
		// or null when none does.
		Cat110SDKActivity.Device item = null;
		int i = 0;
		for (i = 0; i < cat110.getDeviceCount(); i++) {
			item = cat110.getDeviceItem(i);
			if (item.pid == pid)
				return item;
		}
		return null;
	}

	// 获取配件
	public ArrayList<String> getFittings(Long pid, ArrayList<String> fittinglist) {
		// 获取删除后的配件
		fittinglist.clear();
		// The caller's list is cleared and refilled in place, and that same object is returned, so
		// a pid of 0 or below yields an empty list. A config counts as a fitting when its name
		// contains "fitting#" anywhere; empty values are skipped but still logged.
		if (pid > 0) {
			for (int i = 0; i < cat110.getConfigCount(); i++) {
				Cat110SDKActivity.Config item = cat110.getConfigItem(i);
				String value = item.configValue;
				if (item.pid == pid && item.configName.contains("fitting#")) {
					if (!TextUtils.isEmpty(value)) {
						fittinglist.add(value);
					}
					Log.i(TAG, "哈哈：" + value);

				}
			}
			return fittinglist;
		} else
			return fittinglist;
	}

	// 删除配件
	public static void deletefitting(Context con, Cat110SDKActivity cat110, String fittingid, Long pid,
			final TextView info_doc) {
		// All three checks must pass, otherwise only the toast is shown; findDeviceByPid then runs
		// a second time below to get the device.
		if (NetUtils.isNetworkAvailable(con) && isPlugOnline(pid, cat110) && null != findDeviceByPid(pid, cat110)) {
			if (pid > 0) {
				Cat110SDKActivity.Device destDevice = findDeviceByPid(pid, cat110);
				// The fitting id is wrapped in double quotes, so the argument goes out as a quoted
				// string. Only a result of 0 updates the label; other results leave it unchanged,
				// and the label may be null.
				cat110.sendCommandToDevice(destDevice.pid, destDevice.nativeIndex, "device_fitting_delete", "\""
						+ fittingid + "\"", new Cat110SDKActivity.OnSendCommandToDeviceResultListener() {

					@Override
					public void onResult(int result) {
						if (0 == result) // 命令发到服务器，正常，成功
						{
							if (null != info_doc)
								info_doc.setText("正在删除配件");
						}
					}
				});
			}
		} else {
			Utils.showToast(con, "设备或手机离线");
		}
	}

	/*
	 * 判断对码网关是否在线
	 */
	public static boolean isPlugOnline(Long pid, Cat110SDKActivity cat110) {

		// Online means the _online config value is exactly "1"; any other value, including null,
		// counts as offline.
		String _online = cat110.findConfigValue(pid, "_online");
		if ("1".equals(_online)) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 根据id获取网关信息
	 */
	public Map<String, Object> getPlugInfo(Long pid) {
		// Each value is whatever findConfigValue returns, stored under the same name as its config
		// key, with the pid stored as a Long under "pid".
		Map<String, Object> map = new HashMap<String, Object>();
		String firmware_version = cat110.findConfigValue(pid, "firmware_version");
		String device_mac = cat110.findConfigValue(pid, "device_mac");
		map.put("pid", pid);
		map.put("firmware_version", firmware_version);
		map.put("device_mac", device_mac);
		return map;
	}

	@Override
	public void onConnectionStatusChanged(int status, String reason, int refuseReason, long flag) {
		// 状态1表示登录成功
		if (1 == status) {
			Log.i(TAG, "cat110login成功");
		} else {
			Log.i(TAG, "cat110login失败");

		}

		// Logged for every status, after the success or failure line.
		Log.i(TAG, "onConnectionStatusChanged status:" + status + " reason:" + reason + " refuseReason:" + refuseReason
				+ " flag:" + flag);
	}

	@Override
	public void onInitComplete() {

	}

	@Override
	public void onLocalDataPrepared() {

	}

	@Override
	public void onQuit() {

	}

	@Override
	public void onRefreshConfigItem(long pid, String configName) {
		if (!"_online".equals(configName)) {
			configName.contains("fitting#");
		}
	}

	@Override
	public void onRefreshConfigList() {

	}

	@Override
	public void onRefreshDeviceList() {
		// Every device is logged; only the last one in the list also has its device_name looked up
		// and logged.
		int devicecount = cat110.getDeviceCount();
		Log.i(TAG, "onRefreshDeviceList deviceCount:" + devicecount);

		Cat110SDKActivity.Device item = null;
		for (int i = 0; i < devicecount; i++) {
			item = cat110.getDeviceItem(i);

			Log.i(TAG, "onRefreshDeviceList device[" + i + "]:" + item.pid + "," + item.colorType + ","
					+ item.externalProductType + "," + item.nativeIndex + "," + item.internalHardwareType);
			if (i == devicecount - 1) {
				String deviceid = item.pid + "";
				// 获取网关名字
				String devicename = cat110.findConfigValue(item.pid, "device_name");
				Log.i(TAG, "newdevicename:" + devicename + " newdeviceid:" + deviceid);

			}
		}
	}

	@Override
	public void onRefreshLoginName(String loginName) {

	}

	@Override
	public void onRefreshMsgCount() {
		Log.i(TAG, "onRefreshMsgCount :");
	}

	@Override
	public void onRefreshMsgList() {

	}

}
