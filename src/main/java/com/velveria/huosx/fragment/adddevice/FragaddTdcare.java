/*
 * Adds a care device to the user's account. The typed ID must be 8 characters; a B0006 request
 * with device type 4, the user name and the host activity's manid is then posted on a worker
 * thread. The reply is parsed with Gson and its MSG is stored in backHints. mHandler, built in
 * onCreate on the main thread, shows that text as a toast and dismisses the loading dialog. init
 * runs on every onResume and binds the views and click listener again.
 */
package com.velveria.huosx.fragment.adddevice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_adddevice;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.RequestUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class FragaddTdcare extends Fragment implements OnClickListener {
	private Activity_adddevice activityCon;
	
	private Button btAddTdcare;
	private EditText etTdcareId;
	private String tdcareId;
	private Button bt_yanzhenma;//按钮
	/**
	 * Counters for startCount: ld_count starts at 120 and t_count at 60, and each tick decrements
	 * one.
	 */
	int ld_count,t_count;
	private Timer loadingTimer;
	private TimerTask timerTask;
	private Timer codeTimer;

	private static final String TAG="FragaddTdcare";
	private View view;
	private ShapeLoadingDialog loadingDialog;
	private Animation shake;
	private Handler mHandler;
	protected static final int REQSUCCESS=9998;
	
	protected static final int REQFAILED=9999;
	private Gson gson;
	/**
	 * Written by the worker thread before it posts a message, and read by mHandler: index 1 is the
	 * text to show, and null means there is none.
	 */
	private String[] backHints;
	/**
	 * Built on the UI thread in addTdcare before the worker starts, so the thread reads a complete
	 * request.
	 */
	private String req=null;
	private String code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_addtdcare, container, false);
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, which runs on the main thread, so messages from the worker thread
		// are handled there.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REQFAILED:
					loadingDialog.dismiss();
					// A null backHints, as left by an empty or unreadable reply, gives the generic
					// failure toast.
					if ("".equals(backHints) || backHints == null) {
						Utils.showToast(activityCon, "失败");
					}else{
						Utils.showToast(activityCon, backHints[1]);
					}		
					break;
				case REQSUCCESS:
					loadingDialog.dismiss();
					Utils.showToast(activityCon, backHints[1]);
					break;
				}
				super.handleMessage(msg);
			};
		};
		
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so the views are looked up again. The loading dialog is made once,
		// so a request still in flight dismisses the dialog it showed. The view already exists
		// because onCreateView comes before onResume.
		init();		
		Log.i("test", DataSingleton.getDevicescancode() + "2");
		super.onResume();
	}

	private void init() {
		activityCon = (Activity_adddevice) getActivity();
		btAddTdcare=(Button) view.findViewById(R.id.bt_add_tdcare);
		etTdcareId=(EditText) view.findViewById(R.id.et_add_tdcare);
		bt_yanzhenma=(Button) view.findViewById(R.id.addwatch_yanzhengma_);
		btAddTdcare.setOnClickListener(this);
		shake=AnimationUtils.loadAnimation(activityCon, R.anim.shake);
		
		gson=new Gson();
		if(loadingDialog==null){
			loadingDialog=new ShapeLoadingDialog(activityCon);
			loadingDialog.setLoadingText(getString(R.string.loading));
		}
	}
	/**
	 * 启动倒计时定时器 type为1时使用loadingTimer，否则使用codeTimer
	 */
	private void startCount(final int type) {
		// Type 1 sets ld_count to 120 and ticks after 4 s, then every second. Each tick with a
		// count above 0 posts 11010, and the tick at 0 cancels loadingTimer, so 120 messages come
		// over about two minutes. Any other type sets codeTimer with t_count 60, ticking after 1
		// s, then every second. Only type 2 ticks post 11011 and decrement t_count.
		if (type == 1) {
			ld_count = 120;
			loadingTimer = new Timer();
		} else {
			t_count = 60;
			codeTimer = new Timer();
		}

		timerTask = new TimerTask() {

			@Override
			public void run() {
				switch (type) {
				case 1:
					if (ld_count > 0) {
						mHandler.sendEmptyMessage(11010);
						
					} else {
						loadingTimer.cancel();
						
					}
					ld_count--;
					break;

				case 2:
					mHandler.sendEmptyMessage(11011);
					t_count--;
					break;
				}

			}
		};
		if (type == 1) {
			loadingTimer.schedule(timerTask, 4000, 1000);
		} else {
			codeTimer.schedule(timerTask, 1000, 1000);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add_tdcare:
			addTdcare();
			break;
		default:
			break;
		}
		
	}

	private void addTdcare() {
		tdcareId=etTdcareId.getText().toString().trim();
		if(TextUtils.isEmpty(tdcareId)){
			etTdcareId.startAnimation(shake);
			etTdcareId.requestFocus();
			Utils.showToast(activityCon, getString(R.string.selec_tdcare_empty));
			return ;
		}
		// The trimmed ID must be exactly 8 characters; for example, 1234567 is rejected with
		// selec_tdcare_length.
		if (tdcareId.length() != 8) {
			etTdcareId.startAnimation(shake);
			etTdcareId.requestFocus();
			Utils.showToast(activityCon, getString(R.string.selec_tdcare_length));
			return;
		}
		// Shown before the worker starts; the handler dismisses it on both REQSUCCESS and
		// REQFAILED.
		loadingDialog.show();
		
		RequestUtils getRequest = new RequestUtils(activityCon, "B0006");
		GII_IBD careInfo = new GII_IBD();
		careInfo.setUSERNAME(activityCon.user);
		careInfo.setDEVICEID(tdcareId);
		careInfo.setDEVICETYPE("4");
		careInfo.setOLDMANID(activityCon.manid);
		req = getRequest.getRequestAddTdcare(careInfo);

		GetAddTdcareThread getAddTdcareThread = new GetAddTdcareThread();
		getAddTdcareThread.start();
	}
	
	/**
	 * Runs the request off the UI thread, because the engine returns only with the reply.
	 */
	class GetAddTdcareThread extends Thread{

		@Override
		public void run() {
			super.run();
			getAddTdcareRequest();
		}
		
	}

	private void getAddTdcareRequest() {
		String[] responseString = httppost(req);
		if(responseString != null){
			String json = responseString[1];
			Log.i(TAG,json);
			DataBase db;
			try {
				// A body that is not valid JSON becomes null here instead of throwing on the
				// worker thread.
				db = gson.fromJson(json, DataBase.class);
			} catch (JsonSyntaxException e) {
				db = null;
			}
			GII_HEAD head = db == null ? null : db.getGII_HEAD();
			// An empty or unreadable reply is a failure with no text of its own.
			if (head == null) {
				backHints = null;
				mHandler.sendEmptyMessage(REQFAILED);
				return;
			}
			code = head.getRESCODE();
			backHints = new String[2];
			backHints[0] = "error";
			backHints[1] = head.getMSG();
			Message message = new Message();
			// Only RESCODE 0000 counts as success; any other code shows the server MSG as a
			// failure.
			if ("0000".equals(code)) {
				message.what = REQSUCCESS;
				mHandler.sendMessage(message);
			}else{
				message.what = REQFAILED;
				mHandler.sendMessage(message);
			}
		}
	}
	
	/*访问网络请求*/
	public String[] httppost(String req) {
		WebServiceEngine engine = WebServiceEngine.getInstance();
		String[] responseString = engine.sendReq(req, activityCon);
		Message message = new Message();
		mHandler.sendEmptyMessage(8080);
		// A status other than "0" stores the raw reply, so REQFAILED shows its index 1; returning
		// null tells the caller to stop.
		if (!responseString[0].equals("0")) {
			backHints = responseString;
			message.what = REQFAILED;
			mHandler.sendMessage(message);
			return null;
		} else {
			return responseString;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog does not outlive the fragment while a request is still
		// running.
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
}
