/*
 * Loads the watch's guard areas from the server and lets the user tick entries in a list. The
 * ticked entries are either returned to the caller or sent to the server for deletion. onCreate
 * wires the views, builds the handler and starts a lookup at once; each request is serialised to
 * JSON on the UI thread, sent by a worker thread through httppost, and its outcome is posted back
 * to mHandler as a message code. The worker threads write activeareaListLook and backHints, which
 * the handler then reads to rebuild the adapter and show the server's message. Deletion passes
 * through a confirmation dialog before the delete thread starts, and a successful delete replaces
 * the list with the AREA list carried in the reply.
 */
package com.velveria.huosx.activity.managerdevice.watch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.adapter.ActiveAreaAdp;
import com.velveria.huosx.bean.AREA;
import com.velveria.huosx.bean.ActiveareaLookBean;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.MyAnimationUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 手表的守护区域管理界面。
   查看
          选择。存入bean中
          删除。刷新
 */
public class WatchActiveareaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	protected static final String TAG = "ProcessManagerActivity";
	private Handler mHandler;
	private String reqResultLook;
	private String reqResultDel;
	private Gson gson;
	private String watchimei;
	private String oldmanId;
	private String loginUsername;
	private ShapeLoadingDialog LoadingDialog;
	/**
	 * Areas from the last successful lookup or delete reply; written by a worker thread, then read
	 * on the UI thread by initData and the click handlers. It stays null until the first success,
	 * and the checked flag on each AREA is the list's selection state.
	 */
	private List<AREA> activeareaListLook;
	protected static final int REQSUCCESS = 1;
	protected static final int REQFAILED = 2;
	/**
	 * The 1x codes come from the lookup thread and the 2x codes from the delete thread; REQFAILED
	 * is posted by httppost when the transport status is not "0".
	 */
	protected static final int LOOKSUCCESS = 11;
	protected static final int LOOKFAILED = 12;
	protected static final int DELSUCCESS = 21;
	protected static final int DELFAILED = 22;
	private LookActiveareaThread lookActiveareaThread;
	private DelActiveareaThread delActiveareaThread;
	/**
	 * Two-element reply used for toasts, with the text at index 1: either httppost's raw response
	 * array on transport failure, or ["error", server MSG] once a reply has been parsed.
	 */
	private String[] backHints;
	@ViewInject(R.id.lvListView)
	private ListView lvListView;
	private ActiveAreaAdp myProAdapter;
	private AREA activeArea;
	@ViewInject(R.id.btnCancle)
	private ViewGroup btnCancle = null;
	@ViewInject(R.id.btnConfirm)
	private ViewGroup btnConfirm = null;
	@ViewInject(R.id.btnSelectAll)
	private Button btnSelectAll = null;
	@ViewInject(R.id.btnDelete)
	private Button btnDelete = null;
	/**
	 * Ticked areas collected by the last confirm or delete click; deleteActivearea serialises this
	 * list into the delete request.
	 */
	private List<AREA> areaLists = null;
	private Dialog delActiveareaDialog;
	private ShapeLoadingDialog deleteDialog;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activearea);
		SysApplication.getInstance().addActivity(this);
		x.view().inject(this);
		// The handler is created on the main thread, so handleMessage runs there, where dismissing
		// dialogs and setting the adapter is allowed.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The 8080 message sent by httppost reaches default and does nothing here.
				switch (msg.what) {
				case LOOKSUCCESS:
					LoadingDialog.dismiss();
					// initData builds the adapter from activeareaListLook, which the lookup thread
					// assigned before posting this message.
					initData();
					Utils.showToast(WatchActiveareaActivity.this, backHints[1]);
					break;
				case LOOKFAILED:
					LoadingDialog.dismiss();
					if(!"".equals(backHints) && backHints != null){
						Utils.showToast(WatchActiveareaActivity.this, backHints[1]);
					}else{
						Utils.showToast(WatchActiveareaActivity.this, backHints[1]);
					}
					break;
				case DELSUCCESS:
					deleteDialog.dismiss();
					initData();
					Utils.showToast(WatchActiveareaActivity.this, backHints[1]);
					break;
				case DELFAILED:
					deleteDialog.dismiss();
					if(!"".equals(backHints) && backHints != null){
						Utils.showToast(WatchActiveareaActivity.this, backHints[1]);
					}else{
						Utils.showToast(WatchActiveareaActivity.this, backHints[1]);
					}
					break;
				case REQFAILED:
					// A transport failure of either request: backHints holds httppost's reply.
					LoadingDialog.dismiss();
					deleteDialog.dismiss();
					Utils.showToast(WatchActiveareaActivity.this, backHints[1]);
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		initView();
		// Both dialogs must exist before lookActivearea runs, since it shows LoadingDialog
		// immediately and the REQFAILED branch dismisses both dialogs.
		LoadingDialog = new ShapeLoadingDialog(this);
		deleteDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText(getString(R.string.looking));
		deleteDialog.setLoadingText(getString(R.string.delete));
		lookActivearea();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// A new adapter is built on every refresh so the list follows whatever List object the
		// latest reply assigned; setting the adapter replays the layout animation.
		myProAdapter = new ActiveAreaAdp(WatchActiveareaActivity.this,
				activeareaListLook);
		lvListView.setLayoutAnimation(MyAnimationUtils.getAnimationController());
		lvListView.setAdapter(myProAdapter);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		btnCancle.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnSelectAll.setOnClickListener(this);
		lvListView.setOnItemClickListener(this);
		gson = new Gson();
		watchimei = DataSingleton.getWatchInstance().getWatchimei();
		oldmanId= DataSingleton.getWatchInstance().getManid();
		loginUsername= DataSingleton.getWatchInstance().getUsername();
	}

	/**
	 * 刷新列表显示
	 */
	public void cleanActiveArea() {
		// Redraws every row so the check boxes match the AREA flags; needs both a tapped item in
		// activeArea and an adapter from a successful lookup.
		activeArea.isChecked();
		myProAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the row's check box and the AREA flag together, so screen and model agree without
		// redrawing the list; tapping an unchecked row sets both to true.
		Object object = lvListView.getItemAtPosition(position);
		if (object != null) {
			activeArea = (AREA) object;
			CheckBox cb = (CheckBox) view.findViewById(R.id.cbCheckBox);
			if (activeArea.isChecked() == true) {
				cb.setChecked(false);
				activeArea.setChecked(false);
			} else {
				cb.setChecked(true);
				activeArea.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The four view checks are separate ifs; a click matches at most one of these views.
		if (v == btnCancle) {
			finish();
		}

		// Confirm returns the ticked areas wrapped in ActiveareaLookBean under "activeArea" with
		// result code 0; with nothing ticked or no list loaded it only shows a toast and stays
		// open.
		if (v == btnConfirm) {
			areaLists = new ArrayList<AREA>();
			if (activeareaListLook != null && activeareaListLook.size() > 0) {
				for (AREA activeArea : activeareaListLook) {
					if (activeArea.isChecked() == true) {
						areaLists.add(activeArea);
					}
				}
				if (areaLists.size() > 0) {
					Intent data = new Intent();
					ActiveareaLookBean areaBean=new ActiveareaLookBean();
					areaBean.activeareaLookLists=areaLists;
					data.putExtra("activeArea", areaBean);
					setResult(0, data);
					finish();
				} else {
					Utils.showToast(WatchActiveareaActivity.this,getString(R.string.unselect));
				}
			}else {
				Utils.showToast(WatchActiveareaActivity.this, getString(R.string.nullArea));
			}
		}
		// Delete only collects the ticked areas here; the request is built later, and only if the
		// user confirms in the dialog.
		if (v == btnDelete) {
			if (activeareaListLook != null && activeareaListLook.size() > 0) {
				areaLists = new ArrayList<AREA>();
				for (AREA activeArea : activeareaListLook) {
					if (activeArea.isChecked() == true) {
						areaLists.add(activeArea);
					}
				}
				if (areaLists.size() > 0) {
					delActivearea();
				} else {
					Utils.showToast(WatchActiveareaActivity.this,getString(R.string.unselect));
				}
			} else {
				Utils.showToast(WatchActiveareaActivity.this,getString(R.string.nullArea));
			}
		}
		if (v == btnSelectAll) {
			if (activeareaListLook != null && activeareaListLook.size() > 0) {
				// The button label is the toggle state: "全选" means this click ticks every area and
				// switches the label to "全不选", and the next click unticks them all and switches it
				// back.
				if (btnSelectAll.getText().toString().trim()
						.equals("全选")) {
					for (AREA activeAreaList : activeareaListLook) {
						activeAreaList.setChecked(true);
					}
					myProAdapter.notifyDataSetChanged();
					btnSelectAll.setText("全不选");
				} else {
					for (AREA activeAreaList : activeareaListLook) {
						activeAreaList.setChecked(false);
					}
					myProAdapter.notifyDataSetChanged();
					btnSelectAll.setText("全选");
				}
			}else {
				Utils.showToast(WatchActiveareaActivity.this,getString(R.string.nullArea));
			}
		}
	}

	// 查看守护区域
	private void lookActivearea() {
		// The request string is built on the UI thread before the thread starts, so the thread
		// only reads reqResultLook.
		LoadingDialog.show();
		reqResultLook = getRequestResultLook(watchimei,oldmanId,loginUsername);
		lookActiveareaThread = new LookActiveareaThread();
		lookActiveareaThread.start();
	}

	// 删除守护区域
	private void deleteActivearea() {
		deleteDialog.show();
		reqResultDel = getRequestResultDel(watchimei,oldmanId,loginUsername,areaLists);
		delActiveareaThread = new DelActiveareaThread();
		delActiveareaThread.start();
	}

	/**
	 * 查看守护区域地址获取网络请求数据
	 * 
	 * @param imei
	 *            设备imei
	 * @param manid
	 *            人员编号
	 * @param username
	 *            登录用户名
	 * @return
	 */
	private String getRequestResultLook(String imei,String manid,String username) {
		// SNID is the current time as 17 digits: year, month, day, hour, minute, second and
		// millisecond.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());

		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);

		// Envelope: a head with function name, gzip flag, sign list, SNID and version, plus a body
		// with device, person and user ids, wrapped in DataBase and serialised by Gson.
		GII_HEAD head = new GII_HEAD();
		head.setFUNCNAME("Q0007");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");

		GII_IBD ibd = new GII_IBD();
		ibd.setDEVICEID(imei);
		ibd.setOLDMANID(manid);
		ibd.setUSERNAME(username);

		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}

	/**
	 * 获取删除守护区域数据
	 * 
	 * @param imei
	 *            设备imei
	 * @param manId
	 *            人员编号
	 * @param userName
	 *            登录用户名
	 * @param areaList
	 *            要删除的守护区域
	 * @return
	 */
	private String getRequestResultDel(String imei,String manId,String userName,
			List<AREA> areaList) {

		// Same envelope as the lookup, but with function "B0027" and the areas to delete added to
		// the body.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);

		GII_HEAD head = new GII_HEAD();
		head.setFUNCNAME("B0027");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");

		GII_IBD ibd = new GII_IBD();
		ibd.setAREA(areaList);
		ibd.setDEVICEID(imei);
		ibd.setOLDMANID(manId);
		ibd.setUSERNAME(userName);

		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}

	/**
	 * Runs on a worker thread and blocks in sendReq. It returns the response when its first
	 * element is "0"; otherwise it stores the response in backHints before posting REQFAILED, so
	 * the handler reads it, and returns null so the calling thread stops.
	 */
	protected String[] httppost(String req) {
		String[] responseString = WebServiceEngine.getInstance().sendReq(req,this);
		Message message = new Message();
		mHandler.sendEmptyMessage(8080);
		if (!responseString[0].equals("0")) {
			this.backHints = responseString;
			message.what = REQFAILED;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}

	// 删除守护区域
	private void delActivearea() {
		// Cancel only dismisses the dialog; confirm builds and starts the delete request, then
		// dismisses it.
		delActiveareaDialog = DialogUtils.showDelActiveareaDialog(this,
				new View.OnClickListener() {
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_delActivearea_cancle:
							if (delActiveareaDialog.isShowing()) {
								delActiveareaDialog.dismiss();
							}
							break;
						case R.id.dialog_delActivearea_confirm:
							deleteActivearea();
							if (delActiveareaDialog.isShowing()) {
								delActiveareaDialog.dismiss();
							}
							break;
						default:
							break;
						}
					}
				});
	}

	// 查看守护区域的线程
	class LookActiveareaThread extends Thread {
		/**
		 * Parses response[1] as a DataBase; RESCODE "0000" marks success. backHints is rebuilt as
		 * ["error", MSG] in both outcomes, so the toast shows the server's message even on
		 * success.
		 */
		public void run() {
			String[] response = httppost(reqResultLook);
			if (response != null) {
				String data = response[1];
				Log.i(TAG, data);
				DataBase db = gson.fromJson(data, DataBase.class);
				GII_HEAD head = db.getGII_HEAD();
				String code = head.getRESCODE();

				backHints = new String[2];
				backHints[0] = "error";
				backHints[1] = head.getMSG();
				Message message = new Message();
				if ("0000".equals(code)) {
					// The list is assigned before the message is posted so the handler's initData
					// sees the new data.
					activeareaListLook = db.getGII_IBD().getAREA();
					message.what = LOOKSUCCESS;
					mHandler.sendMessage(message);
				} else {
					message.what = LOOKFAILED;
					mHandler.sendMessage(message);
				}
			}
		}

	}

	// 删除地址的线程
	class DelActiveareaThread extends Thread {

		/**
		 * Mirrors the lookup thread, but on success the list is replaced by the areas in the
		 * delete reply, and DELSUCCESS then rebuilds the adapter from them.
		 */
		public void run() {
			String[] response = httppost(reqResultDel);
			if (response != null) {
				String data = response[1];
				Log.i(TAG, data);
				DataBase db = gson.fromJson(data, DataBase.class);
				GII_HEAD head = db.getGII_HEAD();
				String code = head.getRESCODE();

				backHints = new String[2];
				backHints[0] = "error";
				backHints[1] = head.getMSG();
				Message message = new Message();
				if ("0000".equals(code)) {
					activeareaListLook = db.getGII_IBD().getAREA();
					message.what = DELSUCCESS;
					mHandler.sendMessage(message);
				} else {
					message.what = DELFAILED;
					mHandler.sendMessage(message);
				}
			}

		}

	}

}
