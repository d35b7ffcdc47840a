/*
 * Shows the watch's whitelist of contacts and lets the user edit, add or delete entries. Each
 * onStart reloads it: querywhitelist sends a Q0005 request on a worker thread and stores the
 * returned LINKMAN list in data, then mHandler's 8080 case builds the list view in setlist.
 * Tapping a row opens UpdateOrAddContact to edit it. A long press asks for confirmation, and
 * delwhitelist then sends B0012 for the number held in deltel. The title button offers adding from
 * phone contacts or by hand, but only while getcount is above zero. Failures reach the 9999 case,
 * which shows the message left in tishi.
 */
package com.velveria.huosx.activity.managerdevice.watch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.adapter.Adapter_WhiteList;
import com.velveria.huosx.bean.Contant;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.LINKMAN;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.util.telephonedirectory.Activity_ContactList;
import com.velveria.huosx.view.ActionSheetDialog;
import com.velveria.huosx.view.ActionSheetDialog.OnSheetItemClickListener;
import com.velveria.huosx.view.ActionSheetDialog.SheetItemColor;
import com.velveria.huosx.view.ShapeLoadingDialog;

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
 * 手表类型通信录即白名单
 */
@ContentView(R.layout.activity_whitelist)
public class WatchWhitelist extends BaseActivity {

	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti_;// 标题栏_标题文字
	@ViewInject(R.id.whitelv)
	private ListView whitelv;
	
	private ShapeLoadingDialog LoadingDialog;
	
	private String watchimei;
	private String username;
	private String manid;
	/**
	 * Replaced by the server list on each successful query. The row listeners, getcount and
	 * toContactList all read it.
	 */
	private List<LINKMAN> data;
	private String[] tishi;
	private Gson gson;
	/**
	 * Set on long press and read by getrequest(Delete); holds the number of the row awaiting
	 * deletion.
	 */
	private String deltel;
	private int last_count;//可添加的联系人数
	
	private Dialog dialog;
	/**
	 * Request types for getrequest. Any other value leaves FUNCNAME unset.
	 */
	private static final int Delete = 0x0000;
	private static final int Query = 0x0001;
	private Intent intent;
	public static final String NumberList = "numberlist";
	
	private Adapter_WhiteList adapter;
	
	/**
	 * 8080 means the query succeeded: dismiss the loading dialog and rebuild the list. 9999 means
	 * any failure: hide the list and show tishi[1], or a generic message when that is empty. 6666
	 * refreshes the adapter and closes the delete dialog; it is sent both on cancel and after a
	 * confirmed delete.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8080:
				LoadingDialog.dismiss();
				setlist();
				break;

			case 9999:
				LoadingDialog.dismiss();
				whitelv.setVisibility(View.INVISIBLE);
				String i = tishi[1];

				if (!"".equals(i) && i != null) {
					Utils.showToast(WatchWhitelist.this, i);
				} else {
					Utils.showToast(WatchWhitelist.this,
							getString(R.string.serviceabnormal));
				}
				tishi = null;
				break;
			case 6666:
				adapter.notifyDataSetChanged();
				dialog.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		gson = new Gson();
		// The caller must pass "watchimei" in the extras, and it becomes DEVICEID in every
		// request.
		watchimei = this.getIntent().getExtras().getString("watchimei");
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText(getString(R.string.ld_getwhitelist));
		// Starts empty so that getcount and toContactList work before the first reply arrives.
		data = new ArrayList<LINKMAN>();
	}

	@Override
	protected void onStart() {
		// onStart runs again each time this screen comes back into view from the edit, add or
		// contact-list screens, so changes made there are fetched again.
		querywhitelist();
		initView();
		super.onStart();
	}
	private void querywhitelist() {
		LoadingDialog.show();
		new Thread(new Runnable() {
			String code;
			@Override
			public void run() {
				String [] response = httppost(getrequest(Query));
				if (response!=null) {
					String data = response[1];
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();				
					tishi = new String[2];
					tishi[0] = "error";
					tishi[1] = head.getMSG();
					Message message = new Message();
					if ("0000".equals(code)) {
						// Assigned on the worker thread. The 8080 message that follows makes
						// setlist read it on the UI thread.
						WatchWhitelist.this.data=db.getGII_IBD().getLINKMANS();
						message.what = 8080;
						mHandler.sendMessage(message);
						
					}else{
						message.what = 9999;
						mHandler.sendMessage(message);
					}
				}
			}
		}).start();
		
	}
	/* *
	 * 获得剩余可添加联系人数
	 */
	private int getcount(){
		// Remaining capacity is MaxWHITELIST minus the number of entries held. Zero or less blocks
		// adding in getlist.
		last_count = Contant.MaxWHITELIST-data.size();
		return last_count;
	}
	private void setlist() {
		// Each successful query builds a new adapter bound to the current data list. A later
		// data.remove therefore shows once notifyDataSetChanged runs.
		adapter = new Adapter_WhiteList(this, data);
		whitelv.setAdapter(adapter);
		whitelv.setVisibility(View.VISIBLE);
		whitelv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				intent = new Intent();
				intent.setClass(WatchWhitelist.this, UpdateOrAddContact.class);
				// The edit screen receives the row's name and number under request code
				// Contant.SETWHITELIST. On return, onStart fetches the list again.
				intent.putExtra("flag", Contant.UpdateWHITELIST);
				intent.putExtra("name", data.get(position).getLINKMANNAME());
				intent.putExtra("tel", data.get(position).getLINKMANPHONE());
				startActivityForResult(intent, Contant.SETWHITELIST);
				
			}
		});
		whitelv.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				//删除选中联系人
				deltel = data.get(position).getLINKMANPHONE();
				// The no button only sends 6666 to close the dialog; the yes button deletes the
				// row at position. The request itself identifies the contact by deltel, which is
				// set just above.
				dialog = DialogUtils .setDelWhiteListDialog(WatchWhitelist.this, WatchWhitelist.this.getString(R.string.delwhitelist)+deltel, new OnClickListener() {
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.dialog_no_:
							mHandler.sendEmptyMessage(6666);
							break;

						case R.id.dialog_yes_:
							delwhitelist(position);
							break;

						default:
							break;
						}

					}
				});
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		biaoti_.setText(getString(R.string.baimingdan));

	}
	/**
	 * p is the row index captured at the long press. The row is removed by that index once the
	 * server confirms.
	 */
	private void delwhitelist(final int p) {
		new Thread(new Runnable() {
			String code;
			@Override
			public void run() {
				String [] response = httppost(getrequest(Delete));
				if (response!=null) {
					String data = response[1];
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();				
					tishi = new String[2];
					tishi[0] = "error";
					tishi[1] = head.getMSG();
					Message message = new Message();
					// The row is removed locally only after the server confirms with "0000", on the
					// UI thread that the adapter reads from. Then 6666 refreshes the list and closes
					// the dialog.
					if ("0000".equals(code)) {
						//从列表删
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								WatchWhitelist.this.data.remove(p);
							}
						});
						
						//刷新adapter
						mHandler.sendEmptyMessage(6666);
						
					}else{
						message.what = 9999;
						mHandler.sendMessage(message);
					}
				}
			}
		}).start();
		
		
	}
	/**
	 * 各控件的点击事件
	 */
	@Event({R.id.biaotilan_gongneng,R.id.biaotilan_fanhui})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui :
			finish();
			break;
		case R.id.biaotilan_gongneng:
			getlist();
			break;
		}
	}
	private void getlist() {
		// Adding is refused when no places remain. Otherwise an action sheet offers picking from
		// the phone's contacts or entering a contact by hand.
		if (getcount()<1) {
			Utils.showToast(this, this.getString(R.string.alreadymax));
		}else{
		new ActionSheetDialog(this)
		.builder()
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.addSheetItem(getString(R.string.addwhitelist1), SheetItemColor.Black,
				new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						toContactList();
						
					}
				})
		.addSheetItem(getString(R.string.addwhitelist2), SheetItemColor.Black,
		new OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				intent = new Intent();
				intent.putExtra("flag", Contant.AddWHITELIST);
				intent.setClass(WatchWhitelist.this, UpdateOrAddContact.class);
				startActivityForResult(intent, Contant.SETWHITELIST);
			}
		}).show();
		}
	
	}
			/**
			 * Passes the numbers already on the whitelist under "numberlist", the same string as
			 * NumberList. It uses startActivity rather than startActivityForResult, so the list is
			 * refreshed here only through onStart.
			 */
			private void toContactList() {
				ArrayList<String> numberlist = new ArrayList<String>();
				for (LINKMAN linkman : data) {
					String number = linkman.getLINKMANPHONE();
					numberlist.add(number);
				}
				
				intent = new Intent(this,Activity_ContactList.class);
				intent.putStringArrayListExtra("numberlist", numberlist);
				startActivity(intent);
			}
	/**发送请求，失败时通过handler提示
	 * @param req
	 * @return
	 */
	protected String[] httppost(String req) {
		String[] responseString = null;
		responseString = WebServiceEngine.getInstance().sendReq(req, this);
		Message message = new Message();
		if (!responseString[0].equals("0")) {
			tishi = responseString;
			message.what = 9999;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}

	/**
	 * 拼json请求
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getrequest(int type) {
		// SNID is the send time to the millisecond, 17 digits.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = format.format(new Date());
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");

		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		GII_IBD ibd = new GII_IBD();
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");
		// Username and manid come from the shared Watch; the device ID comes from the extra read
		// in onCreate.
		ibd.setUSERNAME(DataSingleton.getWatchInstance().getUsername());
		ibd.setOLDMANID(DataSingleton.getWatchInstance().getManid());
		ibd.setDEVICEID(watchimei);
		// Query fetches with Q0005. Delete uses B0012 and adds deltel as LINKMANPHONE.
		if (Query==type) {
			head.setFUNCNAME("Q0005");
		}else if(type==Delete){
			head.setFUNCNAME("B0012");
			ibd.setLINKMANPHONE(deltel);
		}

		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}

}
