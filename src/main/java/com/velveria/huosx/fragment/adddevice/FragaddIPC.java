/*
 * Adds a P2P camera to the user's account. The button calls getIPC, which creates and opens a
 * device handle through DeviceSDK, and BridgeService callbacks for that handle are passed through
 * mHandler. When the status is online, the current parameters are fetched, an "alias" set to the
 * typed name is written back, and a successful write triggers upload. upload posts a B0006 request
 * on a worker thread and reports the outcome through the 29998 and 29999 messages. ipcuserid and
 * type filter the callbacks, and a wrong-password status causes one retry with spassword.
 */
package com.velveria.huosx.fragment.adddevice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_adddevice;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.SpecialCharacter;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;

import hsl.p2pipcam.activity.BridgeService;
import hsl.p2pipcam.activity.DeviceStatusListener;
import hsl.p2pipcam.activity.SettingsListener;
import hsl.p2pipcam.nativecaller.DeviceSDK;
import hsl.p2pipcam.nativecaller.NativeCaller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragaddIPC extends Fragment implements View.OnClickListener,
		DeviceStatusListener, SettingsListener {
	private View view;
	private Activity_adddevice activity;
	private TextView doc;
	private EditText code, etDevicename;
	private Gson gson;
	private Button but;
	private ShapeLoadingDialog loadingDialog;
	private String[] tishi;
	/**
	 * Holds the handle returned by createDevice; callbacks carrying any other user id are dropped.
	 */
	public long ipcuserid = 0;
	/**
	 * Holds the parameter type of the latest GetParam or SetParam call (9985, then 9986);
	 * callbacks whose nType differs are dropped.
	 */
	private int type = 0;
	/**
	 * deviceid and devicename are read from the inputs at each getIPC call, ipcpassword is the
	 * password used in the latest attempt, and isdefault is sent as LV.
	 */
	private String spassword = "PLACEHOLDER_PASSWORD",deviceid,devicename,isdefault="0",ipcpassword;
	public String user,manid;
	private Dialog dialog;
	/**
	 * It is never reset in this class, so after the single retry, any later wrong-password status
	 * shows the occupied message.
	 */
	private int second = 0;//确认是否重试摄像头密码
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_addipc, container, false);
		initView();
		return view;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both listeners are registered on BridgeService here, before any device is opened; the
		// callbacks are filtered by ipcuserid.
		this.activity = (Activity_adddevice) getActivity();
		user = activity.user;
		manid = activity.manid;
		BridgeService.setDeviceStatusListener(this);
		BridgeService.setSettingsListener(this);
	}

	private void initView() {
		gson = new Gson();
		shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
		loadingDialog = new ShapeLoadingDialog(activity);
		doc = (TextView) view.findViewById(R.id.addipc_doc);
		code = (EditText) view.findViewById(R.id.addipc_code);
		etDevicename = (EditText) view.findViewById(R.id.addipc_name);
		// Limits the device name to 10 characters; it becomes both the camera alias and
		// DEVICENAME.
		etDevicename.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		SpecialCharacter.NoSpecial(etDevicename);
		SpecialCharacter.NoSpace(code);
		but = (Button) view.findViewById(R.id.addipc_but);
		but.setOnClickListener(this);
	}

	public static final int CAPTCHALENGTH = 6;// 设备id验证码默认长度

	private Animation shake;// 抖动提示动画
	/**
	 * ipc处理消息
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 回调设备连接状态
				backCodeIPC(msg);
				break;
			case 1:// 设置参数返回值回调
				setParamIPCback(msg);
				break;
			case 2:// 获取参数返回
				getParamIPCback(msg);
				break;
			// 添加摄像头成功
			case 29998:
				doc.setText("摄像头添加成功");
				break;
			// 添加失败
			case 29999:
				if (loadingDialog != null || loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// tishi is either the whole response array kept by httppost or the two-element
				// array built in upload; its second element is the text shown.
				if ("".equals(tishi) || tishi == null) {
					Utils.showToast(activity,
							activity.getString(R.string.serviceabnormal));
				} else {
					String i = tishi[1];
					i.replace(" ", "");
					if ("".equals(i)) {
						Utils.showToast(activity,
								activity.getString(R.string.serviceabnormal));
					} else {
						doc.setText(i);
					}
				}
				// Clearing it means a later 29999 that carries no new array falls into the
				// service-abnormal toast branch.
				tishi = null;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取参数并在回调设置摄像头名称
	 */
	private String params;

	/**
	 * For example, the fetched JSON {"x":1} is sent back as {"x":1,"alias":<devicename>}. A parse
	 * error prints the stack trace, and then neither SetParam nor upload happens.
	 */
	private void getParamIPCback(Message msg) {
		params = (String) msg.obj;
		if (params != null) {
			try {
				type = 9986;
				JSONObject obj = new JSONObject(params);
				obj.put("alias", devicename);
				NativeCaller
						.SetParam(ipcuserid, type, obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
		}
	}

	/**
	 * 连接设备及验证密码回调
	 */
	private void backCodeIPC(Message msg) {
		if (msg.arg1 == 0) {// 连接中
			doc.setText("连接中...");
		} else if (msg.arg1 == 100) {// 点对点在线
			doc.setText("在线");
				// type is set before GetParam so that callBack_getParam's nType check accepts the
				// reply.
				type = 9985;
				NativeCaller.GetParam(ipcuserid, type);
		} else if (msg.arg1 == 101) {// 连接错误
			doc.setText("连接错误");
		} else if (msg.arg1 == 10) {// 连接超时
			doc.setText("连接超时");
		} else if (msg.arg1 == 9) {// 不在线
			doc.setText("不在线");
		} else if (msg.arg1 == 5) {// 找不到设备
			code.startAnimation(shake);
			code.requestFocus();
			doc.setText("找不到该设备");
		} else if (msg.arg1 == 11) {
			doc.setText("断开");
		} else if (msg.arg1 == 1) {// 用户名或者密码错误
			doc.setText("用户名密码错误");
			// The retry calls getIPC again, which rereads both inputs and replaces ipcuserid, so
			// later callbacks from the first handle are ignored.
			if(second<1){
				//第一次错误再次提交
				getIPC(spassword);
				doc.setText("尝试更改登录方式");
				second++;
			}else{
			doc.setText("该设备被占用，请重置");
			}
		}
	}

	/**
	 * 设置参数回掉
	 */
	private void setParamIPCback(Message msg) {
		// Only result 1 leads to upload; any other result leaves the displayed status unchanged.
		if (msg.arg1 == 1) {// 设备命名成功执行方法
			doc.setText("命名成功");
			upload();
		}
	}
	
	@Override
	public void onResume() { 
		super.onResume(); 
// This runs on every resume, so a non-empty scanned code overwrites whatever was typed in the id
// field.
if(DataSingleton.getDevicescancode()!=null&&!"".equals(DataSingleton.getDevicescancode())){
		code.setText(DataSingleton.getDevicescancode());
		}
	}
	
	/**
	 * 开始搜寻设备返回状态
	 */
	@Override
	public void receiveDeviceStatus(long userid, int status) {
		Log.i("添加摄像头3", "userid:" + userid + "status:" + status);
		if (ipcuserid == userid) {// ipc 开启回调类型
			// arg1 carries the raw status that backCodeIPC maps to a status text.
			final Message msg = mHandler.obtainMessage(0, status, 0);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 设置参数回调
	 */
	@Override
	public void callBack_setParam(long UserID, long nType, int nResult) {
		// Both the handle and the pending parameter type must match, so a reply to the earlier
		// GetParam type cannot trigger the rename handling.
		if (UserID == ipcuserid && type == nType) {
			final Message msg = mHandler.obtainMessage(1, nResult, 0);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 获取参数回调
	 */
	@Override
	public void callBack_getParam(long UserID, long nType, String param) {
		if (UserID == ipcuserid && nType == type) {
			final Message msg = mHandler.obtainMessage(2, 0, 0, param);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 开启搜寻设备
	 */
	private void getIPC(String password) {
		// params is cleared so a parameter string from an earlier attempt is not reused.
		params = null;
		deviceid = code.getText().toString().trim();
		devicename = etDevicename.getText().toString().trim();
		ipcpassword = password;
		ipcuserid = DeviceSDK.createDevice("admin", password, "", 0,
				deviceid, 1);
		// When createDevice returns 0 or less, nothing is opened and no status callback follows
		// for this attempt.
		if (ipcuserid > 0) {
			DeviceSDK.openDevice(ipcuserid);
		}
	}

	/**
	 * 上传网络请求
	 */
	private void upload() {
		// The network request runs off the handler's thread, and its result reaches the UI only
		// through tishi and mHandler.
		new Thread(new Runnable() {
			private String code;

			@Override
			public void run() {
				String request = getrequest();
				String[] response = httppost(request);
				// A null response means httppost has already posted 29999, so nothing more is sent
				// here.
				if (response != null) {
					String data = response[1];
					DataBase db = gson.fromJson(data, DataBase.class);
					Log.i("添加ipc", data);
					GII_HEAD head = db.getGII_HEAD();
					// A RESCODE of "0000" posts 29998; any other code posts 29999, with the server
					// MSG (or the nomsg string) stored in tishi[1].
					code = head.getRESCODE();
					tishi = new String[2];
					tishi[0] = "error";
					if (head.getMSG() == null) {
						tishi[1] = getString(R.string.nomsg);
					} else {
						tishi[1] = head.getMSG();
					}
					Message message = new Message();
					if ("0000".equals(code)) {
						message.what = 29998;
					} else {
						message.what = 29999;
					}
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * post提交信息
	 */
	protected String[] httppost(String req) {
		String[] responseString = null;
		responseString = WebServiceEngine.getInstance()
				.sendReq(req, activity);
		Message message = new Message();
		mHandler.sendEmptyMessage(8080);
		// When the first element is not "0", the whole response is kept in tishi, 29999 shows its
		// text and null is returned, so upload stops.
		if (!responseString[0].equals("0")) {
			tishi = responseString;
			message.what = 29999;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}

	
	/**
	 * 创建请求头
	 */
	@SuppressLint("SimpleDateFormat")
	private String getrequest() {
		// The pattern yields 17 digits down to the millisecond, which become the request's SNID.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new java.util.Date());
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		head.setFUNCNAME("B0006");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");
		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(user);
		ibd.setOLDMANID(manid);
		// This is the same "2" that FragSelecDeviType uses as the camera typeid.
		ibd.setDEVICETYPE("2");// 摄像头
		ibd.setDEVICENAME(devicename);
		ibd.setDEVICEID(deviceid);
		ibd.setLV(isdefault);
		// The password the camera accepted travels in the SIM field; OpenCameraActivity connects with it.
		ibd.setSIM(ipcpassword);
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addipc_but:
			// The first attempt uses an empty password; a wrong-password status then retries once
			// with spassword.
			getIPC("");
			break;
		}
	}

	@Override
	public void recordFileList(long UserID, int filecount, String fname, String strDate,
			int size) {

	}



}
