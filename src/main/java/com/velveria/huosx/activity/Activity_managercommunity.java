/*
 * Shows the person's current community and lets the user search communities by name within a
 * chosen province and city, then switch to a listed one. onCreate sends a Query. A search first
 * checks the typed name, then opens CitySelect1Activity and sends a Search from onActivityResult.
 * A row tap sends a Change. getdate runs each request on a new thread through getrequest and
 * httppost, then reports to mHandler by message code. The fields list, current and adapter are
 * shared between those threads and the handler, and a successful Change closes the screen.
 */
package com.velveria.huosx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.adapter.Adapter_CommunityList;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.COMMUNITY;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.util.cityselect.City;
import com.velveria.huosx.util.cityselect.CitySelect1Activity;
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

@ContentView(R.layout.activity_managercommunit)
public class Activity_managercommunity extends BaseActivity {
	/**
	 * Query, Search and Change select both the function name set in getrequest and the reply
	 * branch taken in getdate.
	 */
	private static final int Change = 3;
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti;
	@ViewInject(R.id.community_sousuo)
	private EditText community_sousuo;
	@ViewInject(R.id.community_dangqian)
	private FrameLayout community_dangqian;
	@ViewInject(R.id.community_current)
	private TextView community_current;
	@ViewInject(R.id.community_liebiao)
	private ListView community_liebiao;
	@ViewInject(R.id.community_dangqian_txt)
	private TextView community_dangqian_txt;
	@ViewInject(R.id.community_dangqian_weizhi)
	private TextView community_dangqian_weizhi;
	@ViewInject(R.id.community_dangqian_dianhua)
	private TextView community_dangqian_dianhua;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	private ShapeLoadingDialog LoadingDialog;
	private Gson gson;
	private List<COMMUNITY> list;
	private static final int Query = 1;
	private static final int Search = 2;
	private String manid;
	private String username;
	private String edittextstr;
	/**
	 * Request code for the city picker, matched in onActivityResult.
	 */
	private static final int RequestCity = 3;
	/**
	 * Last chosen province, city and district; passed to the picker as its starting value and read
	 * when building a Search request.
	 */
	private City city;
	private Animation shake;
	private String[] tishi;
	private Adapter_CommunityList adapter;
	/**
	 * The current community from the last Query; when null or without an id, the panel is hidden.
	 */
	private COMMUNITY current;
	/**
	 * Set by a row tap just before Change() so getrequest can send it.
	 */
	private String comunityid;// 切换编号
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
					Utils.showToast(Activity_managercommunity.this, getString(R.string.serviceabnormal));
				} else {
					Utils.showToast(Activity_managercommunity.this, i);
				}
				tishi = null;
				break;
			case 9998://初始化列表
				if (LoadingDialog == null || LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				setcommunityList();
				break;
			case 9997://更新列表
				if (LoadingDialog == null || LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				adapter.notifyDataSetChanged();
				break;
			// 9996 is sent by a search when no adapter exists yet and rebuilds it like 9998, while
			// 9997 only refreshes the existing adapter because list is refilled in place.
			case 9996://第一次更新列表
				if (LoadingDialog == null || LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				setcommunityList();
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		manid = getIntent().getExtras().getString("man");
		username = getIntent().getExtras().getString("user");
		gson = new Gson();
		city = new City();
		list = new ArrayList<COMMUNITY>();
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setCanceledOnTouchOutside(false);

		biaoti.setText(getResources().getString(R.string.shequguanli));

		// INVISIBLE hides the title bar function button while keeping its space in the layout.
		gongneng.setVisibility(View.INVISIBLE);
		LoadingDialog.setLoadingText(getString(R.string.loading));
		// Runs from onCreate, so the community data is fetched once per screen instance.
		getdate(Query);
	}

	private void setcommunityList() {
		// With no current community, the panel is hidden and a text says there is none; otherwise
		// the community's name, address and phone fill the panel.
		if (current == null || current.getCOMMUNITYID() == null) {
			community_current.setText(getString(R.string.nocurrencomunity));
			community_dangqian.setVisibility(View.GONE);
		} else {
			community_dangqian_txt.setText(current.getCOMMUNITYNAME());
			community_dangqian_weizhi.setText(current.getADDRESS());
			community_dangqian_dianhua.setText(current.getTELEPHONE());
		}
		// The adapter wraps the same list object that Query and Search refill, so later searches
		// only need notifyDataSetChanged.
		adapter = new Adapter_CommunityList(Activity_managercommunity.this, list);
		community_liebiao.setAdapter(adapter);
		community_liebiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Reads the tapped row's id from list, whose positions match the adapter rows.
				comunityid = list.get(position).getCOMMUNITYID();
				Change();
			}
		});
	}

	// 切换社区
	private void Change() {
		LoadingDialog.setLoadingText(getString(R.string.ld_changec));
		getdate(Change);
	}

	private void getdate(final int requestcode) {
		LoadingDialog.show();
		new Thread(new Runnable() {

			private String code;

			@Override
			public void run() {
				String req = getrequest(requestcode);
				String[] response = httppost(req);
				if (response != null) {
					String data = response[1];
					// 解析获取到数据，以便显示
					DataBase db = gson.fromJson(data, DataBase.class);
					GII_HEAD head = db.getGII_HEAD();
					code = head.getRESCODE();
					tishi = new String[2];
					tishi[0] = "error";
					tishi[1] = head.getMSG();
					Message message = new Message();
					switch (requestcode) {
					case Query:
						if ("0000".equals(code)) {
							// list is cleared and refilled rather than replaced, so an adapter
							// already bound to it stays valid.
							current = db.getGII_IBD().getCOMMUNITY();// 当前社区
							list.clear();
							list.addAll(db.getGII_IBD().getCOMMUNITYLIST());// 社区列表
							mHandler.sendEmptyMessage(9998);
						} else {
							message.what = 9999;
							mHandler.sendMessage(message);
						}
						break;
					case Search:
						if ("0000".equals(code)) {
							final List<COMMUNITY> found = db.getGII_IBD().getCOMMUNITYLIST();
							// The shown list is refilled on the main thread, just before the 9996/9997
							// below rebuilds or refreshes it.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									list.clear();
									list.addAll(found);
								}
							});
							// adapter is read on the worker thread; it is still null when no 9998
							// or 9996 has run yet, for example when the first Query failed.
							if (adapter == null) {// 第一次搜索，适配器空
								mHandler.sendEmptyMessage(9996);
							} else {//第N次搜索，更新列表
								mHandler.sendEmptyMessage(9997);
							}

						}
						// Sent in every outcome, so the server's MSG is toasted after a successful
						// search as well as after a failed one.
						message.what = 9999;
						mHandler.sendMessage(message);
						break;
					case Change:// 切换社区
						if ("0000".equals(code)) {
							// finish() is called from the worker thread on success; the 9999 below
							// still toasts the server's message.
							finish();
						}
						message.what = 9999;
						mHandler.sendMessage(message);
						break;
					}
				}
			}
		}).start();
	}

	@Event({ R.id.biaotilan_fanhui, R.id.community_sousuo_ })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;
		case R.id.community_sousuo_:
			Search();
			break;
		}
	}

	private void Search() {
		edittextstr = community_sousuo.getText().toString().trim();
		// Empty or whitespace-only input shakes the field and asks for a name; no picker opens and
		// no request is sent.
		if (TextUtils.isEmpty(edittextstr)) {
			community_sousuo.startAnimation(shake);
			community_sousuo.requestFocus();
			Utils.showToast(this, getString(R.string.inputcounname));
		} else {
			setArea();
		}
	}

	/**
	 * 自组县市级选择模块
	 */
	private void setArea() {
		Intent intent = new Intent(this, CitySelect1Activity.class);
		// The last chosen city is passed in so the picker can start from it.
		intent.putExtra("city", city);
		startActivityForResult(intent, RequestCity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker does not return RESULT_OK, so no search is sent.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCity:
				// city is replaced with the picker's result before getdate(Search) builds the
				// request from it.
				city = data.getParcelableExtra("city");
				getdate(Search);
				break;
			}
		}
	}

	protected String[] httppost(String req) {
		// 数据发送和接收通过WebService
		String[] responseString = WebServiceEngine.getInstance().sendReq(req, this);
		Message message = new Message();
		// Element 0 is the engine's status, where "0" means the call went through; otherwise the
		// array becomes tishi, and its element 1 is the toast text, with null returned so parsing
		// is skipped.
		if (!responseString[0].equals("0")) {// 网络出错
			tishi = responseString;
			message.what = 9999;
			mHandler.sendMessage(message);
			responseString = null;
		}
		return responseString;
	}

	@SuppressLint("SimpleDateFormat")
	private String getrequest(int type) {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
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
		switch (type) {
		case Query:
			head.setFUNCNAME("Q0003");// 社区界面 (点切换社区)
			break;
		case Search:
			head.setFUNCNAME("Q0010");
			ibd.setCOMMUNITYNAME(edittextstr);
			ibd.setOLDMANPROVINCE(city.getProvince());
			ibd.setOLDMANCITY(city.getCity());
			// The district is sent only when one was chosen and it is not the all-city entry;
			// picking a district limits the search to that area, while the all-city entry leaves
			// OLDMANAREA unset so the whole city is searched.
			if (city.getDistrict() != null && !"".equals(city.getDistrict())
					&& !getString(R.string.allcity).equals(city.getDistrict())) {
				ibd.setOLDMANAREA(city.getDistrict());
				// Cleared after being copied into the request, so the city object handed to the
				// picker next time holds no district.
				city.setDistrict("");
			}
			break;
		case Change:
			head.setFUNCNAME("B0024");// 切换社区
			ibd.setCOMMUNITYID(comunityid);
			break;
		}
		// Set again after the switch, so every request kind carries the user and person id.
		ibd.setUSERNAME(username);
		ibd.setOLDMANID(manid);
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}
}
