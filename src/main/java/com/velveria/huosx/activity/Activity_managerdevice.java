/*
 * Shows a device-management screen. It reads the user, man id, watch, Tdcare id and device list
 * from the launching Intent, fills the header labels, and lets the user browse devices by type in
 * a side drawer. Tapping a type header copies the matching entries of deviceinfolist into getlist,
 * which backs the list adapter, and opens the drawer; closing the drawer empties getlist again.
 * Tapping a listed device asks for confirmation, then posts a B0008 request on a worker thread
 * that flips that device's LV between the default and non-default values. Results return through
 * mHandler: 8888 redraws the list, and 9999 shows the text held in tishi.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.managerdevice.watch.WatchPAR;
import com.velveria.huosx.adapter.Adapter_devicelist;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DEVICEINFO;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述：设备管理页面
 */
@ContentView(R.layout.activity_managerdevice)
public class Activity_managerdevice extends BaseActivity {
	@ViewInject(R.id.biaotilan_biaoti_)private TextView biaoti; 				//标题
	@ViewInject(R.id.biaotilan_gongneng)private FrameLayout gongneng;		//标题右侧
	@ViewInject(R.id.device_watch)private TextView device_watch;				//手表
	@ViewInject(R.id.device_doc)private TextView device_doc;					//提示信息
	@ViewInject(R.id.device_socket)private TextView socket;					//插座
	@ViewInject(R.id.device_webcam)private TextView webcam;				//摄像头
	@ViewInject(R.id.tv_device_tdcare)private TextView tvTdcareDeviceId; 	//深智设备
	@ViewInject(R.id.device_drawer)private LinearLayout device_drawer;		//抽屉
	@ViewInject(R.id.device_lv)private ListView device_lv;					//设备列表
	@ViewInject(R.id.device_drag)private DrawerLayout device_drag;			//抽屉
	@ViewInject(R.id.device_title)private TextView device_title;			//设备标题
	private List<DEVICEINFO> deviceinfolist;								//列表数据
	private Adapter_devicelist devicelistadapter;							//列表适配器
	private List<DEVICEINFO> getlist;	                                    //过滤列表
	private Intent intent;													//跳转
	private My_applacation mp;
	private String openflag="all";										//记录打开抽屉的前一状态。all 初始状态，3 字串。
	private Dialog dialog;													//设置默认设备弹窗
	private String watchid;													//手表id
	private String watchsim;												//手表sim
	private String user,manid,isdefault;									//信息，用于http
	private String[] tishi;												//提示语
	private Gson gson;														//json
	private String currentrate;												//当前上报间隔
	private String tdcareDeviceId; 										//深智设备Id，如果已经绑定
	/**
	 * Built in a field initializer, so it is bound to the main thread's looper, and the worker
	 * thread can reach views only through it. 9999 shows the second element of tishi and then
	 * clears tishi, so a later message cannot show old text. Other codes, such as the 8080 sent by
	 * httppost, do nothing here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 8888:
					devicelistadapter.notifyDataSetChanged();
					break;
				case 9999:
					if(!"".equals(tishi)&&tishi!=null){
						device_doc.setText(tishi[1]);
					}
					tishi=null;
					break;
			}
			super.handleMessage(msg);
		}
	};





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// initdata must run first, because initView builds the adapter over getlist and the drawer
		// listener reads deviceinfolist.
		initdata();
		initView();
	}

	private void initdata() {
		gson = new Gson();
		mp = (My_applacation) getApplication();
		deviceinfolist = new ArrayList<>();
		getlist = new ArrayList<>();
		// getExtras() must be non-null. A missing string extra simply yields null here.
		user = this.getIntent().getExtras().getString("user");
		manid = this.getIntent().getExtras().getString("man");
		watchid = this.getIntent().getExtras().getString("watchid");
		watchsim = this.getIntent().getExtras().getString("watchsim");
		tdcareDeviceId = this.getIntent().getExtras().getString("hasTdcare");
		// Replaces the empty list made above. The Intent must carry this extra, because
		// getAndsetPlugName iterates it without a null check.
		deviceinfolist = this.getIntent().getExtras().getParcelableArrayList("deviceinfolist");
		getAndsetPlugName(deviceinfolist);

	}

	/**
	 * Set to 1 once a default device's name has been written to a header, so only the first
	 * default plug or camera in list order labels its header. For example, a default plug at index
	 * 0 stops a default camera at index 2 from setting the webcam label.
	 */
	private int first=0;
	private void getAndsetPlugName(List<DEVICEINFO> deviceinfolist) {
		for (int i=0;i<deviceinfolist.size();i++){
			if("3".equals(deviceinfolist.get(i).getDEVICETYPE())) {
				String id = deviceinfolist.get(i).getDEVICEID();
				// For type 3 entries the id is parsed as a long, so a non-numeric id throws
				// NumberFormatException. The stored device_name replaces DEVICENAME only when it
				// is non-empty.
				String name = mp.getCat110sdkactivity().findConfigValue(Long.parseLong(id), "device_name");
				if (name != null&&!"".equals(name)) {
					if(My_applacation.DefultDevice.equals(deviceinfolist.get(i).getLV())&&first==0){
						socket.setText(name);
						first=1;
					}
					deviceinfolist.get(i).setDEVICENAME(name);
				}
			}else if("2".equals(deviceinfolist.get(i).getDEVICETYPE())){
				if(My_applacation.DefultDevice.equals(deviceinfolist.get(i).getLV())&&first==0){
					webcam.setText(deviceinfolist.get(i).getDEVICENAME());
					first=1;
				}
			}
		}

	}

	private void initView() {
		//处理绑定深智事宜
		manageTdcare();

		gongneng.setVisibility(View.INVISIBLE);
		biaoti.setText(this.getResources().getString(R.string.shebeiguanli));
		device_watch.setText(watchsim);
		// The adapter holds getlist, not deviceinfolist, so it shows only what the type buttons or
		// the drawer listener copy in. It starts empty.
		devicelistadapter=new Adapter_devicelist(this,getlist);
		device_lv.setAdapter(devicelistadapter);
		initDrawer();
		device_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// position indexes getlist, the currently filtered list.
				setDefaultDevice(position);

			}

		});
	}

	//抽屉状态时的操作,关闭后，还原。
	private void initDrawer() {
		device_drag.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int arg0) {
			}

			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				// With openflag 2, 3 or 4, set by the type buttons, getlist keeps its filtered
				// subset while the drawer slides. Otherwise, for example when the drawer is swiped
				// open, getlist is refilled with every device.
				if(deviceinfolist.size()==0){
					device_title.setText("暂无设备");
				}else {
					//针对不同的页面，记录不同的状态
					switch (openflag) {
						case "2":
							break;
						case "3":
							break;
						case "4":
							break;
						default:
							openflag = "all";
							getlist.clear();
							device_title.setText(R.string.alldevice);
							getlist.addAll(deviceinfolist);
							devicelistadapter.notifyDataSetChanged();
							break;
					}
				}
			}

			@Override
			public void onDrawerOpened(View arg0) {
			}

			@Override
			public void onDrawerClosed(View arg0) {
				// Resetting to the all state means the next swipe-open lists every device instead
				// of the last filtered type.
				openflag = "all";
				getlist.clear();
				devicelistadapter.notifyDataSetChanged();
				device_title.setText(getString(R.string.alldevice));
			}
		});
	}


	@Event(value = { R.id.device_watch_,R.id.biaotilan_fanhui,R.id.device_webcam_,R.id.socket_,R.id.linear_tdcare_},type = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			Activity_managerdevice.this.finish();
			break;
		case R.id.device_watch_:
			towatch();
			break;
			case R.id.device_webcam_:
				towebcam();
				break;
			case R.id.socket_:
				tosocket();
				break;
			case R.id.linear_tdcare_:
				toTdcare();
				break;
		}
	}


	//设置默认设备
	private void setDefaultDevice(final int position){
		String titile="";
		// Offers the opposite of the current LV: a default device is offered for unsetting and any
		// other for setting. isdefault keeps the value to send.
		if(My_applacation.DefultDevice.equals(getlist.get(position).getLV())){
			titile = getString(R.string.setndft);
			isdefault=My_applacation.NODefultDevice;
		}else{
			titile=getString(R.string.setdft);
			isdefault=My_applacation.DefultDevice;
		}


		// Only the yes button sends the request, passing the position and the device id read from
		// getlist at click time.
		dialog = DialogUtils.setDelWhiteListDialog(Activity_managerdevice.this, titile + getlist.get(position).getDEVICENAME(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.dialog_no_:
						dialog.dismiss();
						break;
					case R.id.dialog_yes_:
						dialog.dismiss();
						//http
						upload(position,getlist.get(position).getDEVICEID(),isdefault);
						break;
				}
			}
		});

	}

	private void towebcam() {
		// getlist is rebuilt with only DEVICETYPE 2 entries. openflag 3 then makes onDrawerSlide
		// keep this subset instead of refilling it.
		getlist.clear();
		openflag="3";
		device_title.setText(getString(R.string.ipclist));
		for(int i=0;i<deviceinfolist.size();i++){
			if("2".equals(deviceinfolist.get(i).getDEVICETYPE()))
			getlist.add(deviceinfolist.get(i));
		}
		devicelistadapter.notifyDataSetChanged();
		device_drag.openDrawer(device_drawer);

	}

	//手表
	private void towatch() {
		// A null or empty watch id shows the no-watch text instead of starting WatchPAR.
		if(!"".equals(watchid)&&watchid!=null) {
			intent = new Intent(Activity_managerdevice.this, WatchPAR.class);
			startActivity(intent);
		}else{
			device_doc.setText(getString(R.string.nowatch));
		}
	}

	//插座
	private void tosocket() {
			// Same flow as towebcam, but for DEVICETYPE 3 entries. It uses the same openflag 3,
			// which keeps the subset during the slide.
			getlist.clear();
			openflag="3";
			device_title.setText(getString(R.string.pluglist));
		for(int i=0;i<deviceinfolist.size();i++){
			if("3".equals(deviceinfolist.get(i).getDEVICETYPE()))
				getlist.add(deviceinfolist.get(i));
		}
			devicelistadapter.notifyDataSetChanged();
			device_drag.openDrawer(device_drawer);
	}

	//管理绑定深智设备
	private void manageTdcare() {
		if (hasBindTdcare()) {
			tvTdcareDeviceId.setText(tdcareDeviceId);
		} else {
			tvTdcareDeviceId.setText(getString(R.string.tdcarenotbind));
		}
	}

	//兼容多深智设备
	private void toTdcare() {
		// Filters DEVICETYPE 4 entries and uses openflag 4, so several bound Tdcare devices can be
		// listed.
		getlist.clear();
		openflag="4";
		device_title.setText(getString(R.string.tdcarelist));
		for(int i=0;i<deviceinfolist.size();i++){
			if("4".equals(deviceinfolist.get(i).getDEVICETYPE()))
				getlist.add(deviceinfolist.get(i));
		}
		devicelistadapter.notifyDataSetChanged();
		device_drag.openDrawer(device_drawer);
	}

	private boolean hasBindTdcare() {
		// Null, empty and "0" all count as unbound. For example, an extra of "0" shows the
		// not-bound text.
		return tdcareDeviceId !=null && !"".equals(tdcareDeviceId) && !"0".equals(tdcareDeviceId);
	}

	//http
	private void upload(final int position, final String deviceid, final String isdefault) {

		// The request runs on a worker thread. The list refresh reaches the UI only through
		// mHandler. The clicked entry is taken here, on the UI thread, because closing the drawer
		// empties getlist while the request is in flight.
		final DEVICEINFO device = getlist.get(position);
		new Thread(new Runnable() {
			private String code;
			@Override
			public void run() {

				// httppost returns null after it has already posted 9999 for a transport failure,
				// so nothing more happens here in that case.
				String[] result = httppost(getrequest(deviceid, isdefault));
				if(result!=null) {
					// result[1] is the JSON reply. Its header's RESCODE decides success.
					String data = result[1];
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();
					// tishi is filled before the branch so that the 9999 path has text. A null MSG
					// falls back to the nomsg string.
					tishi=new String[2];
					tishi[0]="error";
					if(head.getMSG()==null){
						tishi[1]=getString(R.string.nomsg);
					}else{
						tishi[1]=head.getMSG();
					}
					Message mg = new Message();
					// On 0000 the chosen entry and every deviceinfolist entry with the same id
					// take the new LV, which keeps the filtered and full lists in step before the
					// redraw.
					if ("0000".equals(code)) {
						device.setLV(isdefault);
						for(int i=0;i<deviceinfolist.size();i++){
							if(deviceinfolist.get(i).getDEVICEID().equals(deviceid)){
								deviceinfolist.get(i).setLV(isdefault);
							}
						}
							mg.what = 8888;
							mHandler.sendMessage(mg);
						}else{
							// Any other code shows the server's text, like a transport failure.
							mg.what = 9999;
							mHandler.sendMessage(mg);
						}

					}

			}
		}).start();

	}

	/**
	 * Expects a reply array whose first element is "0" on success. Any other value is stored as
	 * tishi, so the 9999 handler shows its second element, and null is returned.
	 */
	protected String[] httppost(String requestjson) {
		String[] data = WebServiceEngine.getInstance().sendReq(requestjson, this);
		Message mg = new Message();
		mHandler.sendEmptyMessage(8080);
		if (!data[0].equals("0")) {
			tishi = data;
			mg.what = 9999;
			mHandler.sendMessage(mg);
			data = null;
		}
		return data;
	}

	@SuppressLint("SimpleDateFormat")
	private String getrequest(String deviceid, String isdefault) {
		// SNID is the current time as 17 digits, from the year down to the milliseconds.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String SNID = df.format(new Date());
		Map<String, String> SIGN1 = new HashMap<String, String>();
		SIGN1.put("POSITION/k", ""); //报文位置
		SIGN1.put("RANDOMCODE/v", "");//报文校验码
		List<Map<String, String>> SIGN = new ArrayList<Map<String, String>>();
		SIGN.add(SIGN1);
		GII_HEAD HEAD = new GII_HEAD();
		// The header names function B0008, gzip off and version PC2.0. The body carries the user,
		// man id, device id and the new LV. SIGN holds one map with empty POSITION/k and
		// RANDOMCODE/v values.
		HEAD.setFUNCNAME("B0008");
		HEAD.setGZIP("false");
		HEAD.setSIGN(SIGN);
		HEAD.setSNID(SNID);
		HEAD.setVERSION("PC2.0");
		GII_IBD BODY = new GII_IBD();
		BODY.setUSERNAME(user);
		BODY.setOLDMANID(manid);
		BODY.setDEVICEID(deviceid);
		BODY.setLV(isdefault);
		DataBase database = new DataBase();
		database.setGII_HEAD(HEAD);
		database.setGII_IBD(BODY);
		String loginstr = gson.toJson(database);
		return loginstr;
	}


}
