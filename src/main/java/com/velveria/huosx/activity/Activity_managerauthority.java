/*
 * Shows the guarder accounts tied to one person id. The user can delete one by swiping its row, or
 * add one from the title bar while below a fixed maximum. Each network action sets the loading
 * text, then actionforhttpdata runs getrequest and httppost on a new thread. It parses the reply
 * with Gson and posts a code to mHandler, which updates the views on the main thread. The fields
 * manid and username come from the starting intent and go into every request; delete must set
 * username2 before its request is built.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.managerdevice.watch.UpdateOrAddContact;
import com.velveria.huosx.adapter.Adapter_ListViewSlide;
import com.velveria.huosx.bean.Contant;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.GUARDER;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DimenUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.util.telephonedirectory.Activity_ContactList;
import com.velveria.huosx.view.ActionSheetDialog;
import com.velveria.huosx.view.ShapeLoadingDialog;
import com.velveria.huosx.view.swipemenulistview.SwipeMenu;
import com.velveria.huosx.view.swipemenulistview.SwipeMenuCreator;
import com.velveria.huosx.view.swipemenulistview.SwipeMenuItem;
import com.velveria.huosx.view.swipemenulistview.SwipeMenuListView;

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

@ContentView(R.layout.activity_managerauthority)
public class Activity_managerauthority extends BaseActivity {
	/**
	 * Delete and Query select both the function name built by getrequest and the reply branch
	 * taken in actionforhttpdata.
	 */
	private static final int Delete = 0;
	private static final int Query = 1;
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti;
	@ViewInject(R.id.authority_List)
	private SwipeMenuListView list;
	private ShapeLoadingDialog LoadingDialog;
	private List<GUARDER> data;
	private Gson gson;
	private Adapter_ListViewSlide adapter;
	/**
	 * Extra key sent to the add screens; toContact puts it with itself as value to mark that the
	 * screen was opened to add a guarder.
	 */
	public static final String ADDguarder = "ADDguarder";
	private Intent intent;
	/**
	 * Holds a status pair for the 9999 toast, whose element 1 is the message shown; written on
	 * worker threads and set to null by the handler after use.
	 */
	private String[] tishi;
	private String manid;
	private String username;
	private String username2;// 删除的守护人帐号

	/**
	 * Runs on the main thread. Worker threads post 9999 to show tishi[1] as a toast, 9998 when a
	 * query succeeds so the list is rebuilt, and 9997 (arg1 the row) when a delete succeeds so the
	 * row is removed here, on the main thread, and the rows refresh.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9999:
				if (LoadingDialog == null || LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				String i = tishi[1];
				if ("".equals(i) || i == null) {
					Utils.showToast(Activity_managerauthority.this, getString(R.string.serviceabnormal));
				} else {
					Utils.showToast(Activity_managerauthority.this, i);
				}
				tishi = null;
				break;
			case 9998:
				if (LoadingDialog == null || LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				initswipemenulist();
				break;
			case 9997:
				if (LoadingDialog == null || LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				data.remove(msg.arg1);
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initdata();
		initView();

	}

	private void initdata() {
		gson = new Gson();
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setCanceledOnTouchOutside(false);
		// getExtras is read without a null check, so the starting intent must carry the "man" and
		// "user" extras.
		manid = getIntent().getExtras().getString("man");
		username = getIntent().getExtras().getString("user");
		// Starts empty so getcount and delete work before the first reply; a successful Query
		// replaces this reference with the server's list.
		data = new ArrayList<GUARDER>();
	}

	private void initView() {
		biaoti.setText(getResources().getString(R.string.quanxianguanli));
		// The list is fetched by onStart, which follows onCreate.
	}

	// 初始化列表
	private void initswipemenulist() {
		// A new adapter is made on each successful query because the query swaps in a new list
		// object rather than refilling the old one.
		adapter = new Adapter_ListViewSlide(this, data);
		list.setAdapter(adapter);
		// step 2. create the swipe menu items
		SwipeMenuCreator creater = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem DeleteItem = new SwipeMenuItem(getApplicationContext());
				DeleteItem.setBackground(new ColorDrawable(Color.RED));
				// The swiped-out button width is given as 90 dp and converted to pixels by
				// DimenUtils for the current screen.
				DeleteItem.setWidth(DimenUtils.dip2px(Activity_managerauthority.this, 90));
				DeleteItem.setTitle("Delete");
				DeleteItem.setIcon(R.drawable.delete_1);
				DeleteItem.setTitleSize(18);
				DeleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(DeleteItem);
			}
		};
		list.setMenuCreator(creater);

		// step 3. listener item click event
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int postion, SwipeMenu menu, int index) {
				// index is the item's place within the swipe menu; the creator adds one item, so 0
				// is the delete button.
				switch (index) {
				case 0:
					delete(postion);
					break;
				}
				return false;
			}
		});
	}

	private void delete(final int position) {
		// The account is copied into username2 before the thread starts, because getrequest reads
		// it from that field; the row position is passed along so 9997 removes the same row.
		username2 = data.get(position).getUSERNAME2();
		LoadingDialog.setLoadingText(getString(R.string.ld_guarder2));
		actionforhttpdata(Delete, position);
	}

	@Event({ R.id.biaotilan_fanhui, R.id.biaotilan_gongneng })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;
		case R.id.biaotilan_gongneng:
			add();
			break;
		}
	}


	// 判断是否可以添加守护人
	private void add() {
		// getcount gives the free slots; if the maximum were 3 and 3 rows were listed it returns
		// 0, so the toast shows and no sheet opens.
		int count = getcount();
		if (count < 1) {
			Utils.showToast(this, getString(R.string.alreadymax));
		} else {
			// Both sheet items go through toContact and differ only in the target screen class.
			new ActionSheetDialog(Activity_managerauthority.this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItem(getString(R.string.addwhitelist1), ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									toContact(Activity_ContactList.class);
								}
							})
					.addSheetItem(getString(R.string.addwhitelist2), ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									toContact(UpdateOrAddContact.class);
								}
							})
					.show();

		}
	}

	// 仅有的守护人数量
	private int getcount() {
		int sum = Contant.MaxGuarderLIST;
		// Any value below 1, including a negative one when the list is longer than the maximum,
		// blocks adding in add().
		int last_sum = sum - data.size();
		return last_sum;
	}

	// 跳转至通讯录
	private void toContact(Class<?> cls) {
		intent = new Intent(this, cls);
		// 标记守护人添加页面
		intent.putExtra(ADDguarder, ADDguarder);
		// Passes on this screen's person id and user so the add screen works on the same guarder
		// list.
		intent.putExtra("man", manid);
		intent.putExtra("user", username);
		startActivity(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because the fetch runs here, the list reloads each time the screen comes back to the
		// front, for example after an add screen closes.
		getdata();
	}

	private List<GUARDER> getdata() {
		LoadingDialog.setLoadingText(getString(R.string.ld_guarder));
		actionforhttpdata(Query, 0);
		return data;
	}

	private void actionforhttpdata(final int type, final int position) {
		// Shown on the main thread before the worker starts; each handler case dismisses it again.
		LoadingDialog.show();
		new Thread(new Runnable() {
			private String code;

			@Override
			public void run() {
				String req = getrequest(type);
				String[] response = httppost(req);
				// A null response means httppost has already posted 9999 with the network error,
				// so nothing more is sent here.
				if (response != null) {
					String data = response[1];
					// 解析获取到数据，以便显示
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					// Only RESCODE "0000" counts as success; any other code toasts the server's
					// MSG through 9999.
					code = head.getRESCODE();
					// tishi is replaced before branching so that a 9999 from this reply shows this
					// reply's message.
					tishi = new String[2];
					tishi[0] = "error";
					tishi[1] = head.getMSG();
					Message message = new Message();
					switch (type) {
					case Query:
						if ("0000".equals(code)) {
							// Assigned on the worker thread; the 9998 message then builds the
							// adapter over this list on the main thread.
							Activity_managerauthority.this.data = db.getGII_IBD().getLISTINFO();
							mHandler.sendEmptyMessage(9998);
						} else {
							message.what = 9999;
							mHandler.sendMessage(message);
						}
						break;
					case Delete:
						if ("0000".equals(code)) {
							// obtainMessage carries position in arg1, which the handler uses as
							// the index to remove from data.
							mHandler.obtainMessage(9997, position, 0).sendToTarget();
						} else {
							message.what = 9999;
							mHandler.sendMessage(message);
						}
						break;
					}
				}
			}
		}).start();
	}

	protected String[] httppost(String req) {
		// 数据发送和接收通过WebService
		String[] responseString = WebServiceEngine.getInstance().sendReq(req, this);
		Message message = new Message();
		// Element 0 of the engine reply is a status where "0" means the call went through;
		// otherwise the whole array becomes tishi, and its element 1 is the toast text.
		if (!responseString[0].equals("0")) {// 网络出错
			tishi = responseString;
			message.what = 9999;
			mHandler.sendMessage(message);
			// Returning null tells the caller to skip parsing.
			responseString = null;
		}
		return responseString;
	}

	@SuppressLint("SimpleDateFormat")
	private String getrequest(int type) {
		// SNID is the current time.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// The pattern gives 17 digits, from year to milliseconds, so requests built in different
		// milliseconds get different SNID values.
		String time = dateFormat.format(new Date());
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
		ibd.setUSERNAME(username);
		ibd.setOLDMANID(manid);
		// Query needs only the user and person id set above, while Delete also names the guarder
		// account to remove through USERNAME2.
		if (Query == type) {
			head.setFUNCNAME("Q0009");
			ibd.setUSERNAME(username);// USERNAME用户登录
			ibd.setOLDMANID(manid);// OLDMANID老人编号
		} else if (type == Delete) {
			head.setFUNCNAME("B0005");
			ibd.setUSERNAME2(username2);

		}
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}

}
