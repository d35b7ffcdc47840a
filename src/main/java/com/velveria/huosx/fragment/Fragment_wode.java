/*
 * Renders the account page inside Activity_Home: the first USERINFO held by DataSingleton supplies
 * the name, nickname and round avatar, and two switches persist their on/off state in preferences,
 * one of them also stopping or resuming JPush. Row clicks open the document, password and about
 * screens or a logout dialog. Logging out runs in two halves: a background thread posts a B0001
 * request through WebServiceEngine, and only messages to mHandler touch the UI. The handler
 * releases the camera SDK, services and push, clears loginStatus, then either reopens MainActivity
 * or exits the app. Every message the handler receives first dismisses the loading dialog that
 * logout shows.
 */
package com.velveria.huosx.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.velveria.huosx.MainActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_about;
import com.velveria.huosx.activity.Activity_changepw;
import com.velveria.huosx.activity.Activity_mydoc;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.em.utlil.DemoHelper;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.USERINFO;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.JpushUtils;
import com.velveria.huosx.util.PreferencesUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Fragment_wode extends BaseFragment implements OnClickListener {

	private Activity_Home home;
	private View mFragmentView;
	/**
	 * Lazy-load gates read by lazyLoad; isPrepared becomes true once the view is inflated.
	 */
	private boolean mHasLoadedOnce;
	private boolean isPrepared;
	private Intent intent;

	private ImageView head, tix, tongz;
	private String user, headimg;

	private Gson gson;
	private Dialog dialog;
	/**
	 * Pair of status and message from the last logout attempt, filled from the transport result or
	 * from the response head.
	 */
	private String[] tishi;
	private ShapeLoadingDialog LoadingDialog;

	/**
	 * In-memory copies of the two switch states; initView reloads them from preferences and each
	 * toggle writes them back.
	 */
	Boolean flagtongz = true, flagtix = true;

	private static final String TAG = "JPush";
	/**
	 * Preference keys for the notification switch and the second switch.
	 */
	private static final String TZ = "NOTICE";// 通知
	private static final String TX = "NOTICE2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across view recreation, so the dialog, Gson and isPrepared
		// are set up once per fragment instance.
		if (mFragmentView == null) {
			mFragmentView = (RelativeLayout) inflater.inflate(R.layout.huosx_wode1, container,
					false);

			home = (Activity_Home) getActivity();
			gson = new Gson();
			LoadingDialog = new ShapeLoadingDialog(home);
			LoadingDialog.setLoadingText(getString(R.string.ld_outlogin));
			LoadingDialog.setCanceledOnTouchOutside(false);

			isPrepared = true;

		}
		// A view may have only one parent, so the cached view is detached from its previous
		// container before being returned; adding it while still attached would throw.
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeView(mFragmentView);
		}

		return mFragmentView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// initView runs on every start, so switch states, user text and avatar are re-read each
		// time the page comes back.
		initView();
		lazyLoad();
	}

	private  void initLoginic(){
		WindowManager wm = (WindowManager) home
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		// Integer division makes the size step by hundreds: a 1080-pixel-wide screen gives
		// 1080/496 = 2, times 100 = 200; 720 gives 100; any width under 496 gives 0.
		ImageOptions imageOptions = new ImageOptions.Builder()
		.setSize(width/496*100, width/496*100)
		.setCrop(true)
		.setImageScaleType(ScaleType.CENTER_CROP)
		.setLoadingDrawableId(R.drawable.laoren_2)
		.setFailureDrawableId(R.drawable.laoren_2).setUseMemCache(true)
		.setIgnoreGif(false).setCircular(true).build();
		x.image().bind(head, headimg, imageOptions);
	}
	private void initView() {
		LinearLayout quit = (LinearLayout) mFragmentView
				.findViewById(R.id.wode1_quit);
		LinearLayout abuot = (LinearLayout) mFragmentView
				.findViewById(R.id.wode1_about);
		LinearLayout mima = (LinearLayout) mFragmentView
				.findViewById(R.id.wode1_mima);
		LinearLayout mydoc = (LinearLayout) mFragmentView
				.findViewById(R.id.wode1_doc);
		LinearLayout tix_ = (LinearLayout) mFragmentView
				.findViewById(R.id.wode1_tix_);
		LinearLayout tongz_ = (LinearLayout) mFragmentView
				.findViewById(R.id.wode1_tongz_);

		head = (ImageView) mFragmentView.findViewById(R.id.wode1_head);
		tix = (ImageView) mFragmentView.findViewById(R.id.wode1_tix);
		tongz = (ImageView) mFragmentView.findViewById(R.id.wode1_tongz);

		TextView name = (TextView) mFragmentView.findViewById(R.id.wode1_name);
		TextView nickname = (TextView) mFragmentView
				.findViewById(R.id.wode1_nickname);

		quit.setOnClickListener(this);
		abuot.setOnClickListener(this);
		mima.setOnClickListener(this);
		tix_.setOnClickListener(this);
		tongz_.setOnClickListener(this);
		mydoc.setOnClickListener(this);

		// The stored flag drives both the switch image and, in totongz, whether the next tap stops
		// or resumes push.
		flagtongz = PreferencesUtils.getBoolean(home, TZ);
		if (flagtongz) {
			Utils.setBackground(tongz,getResources().getDrawable(R.drawable.huadong_selected));
		} else {
			Utils.setBackground(tongz,getResources().getDrawable(R.drawable.huadong_unselected));
		}
		flagtix = PreferencesUtils.getBoolean(home, TX);
		if (flagtix) {
			Utils.setBackground(tix,getResources().getDrawable(R.drawable.huadong_selected));
		} else {
			Utils.setBackground(tix,getResources().getDrawable(R.drawable.huadong_unselected));
		}
		// Reads index 0 of the user list, so login must have filled DataSingleton with at least
		// one USERINFO before this page starts.
		USERINFO user = DataSingleton.getDataInstance().getGII_IBD()
				.getUSERINFOLIST().get(0);
		// 头像
		this.user = user.getUSER_NAME();
		headimg = user.getUSERHEAD_URL();
		Utils.setmytext(name, getString(R.string.username) + this.user, null);

		Utils.setmytext(nickname, user.getUSER_NICKNAME(), user.getUSER_NAME());
		// headimg must already be set here, since the avatar is bound from it.
		initLoginic();

	}

	private void toquit() {

		Log.d("退出账号", "跳转到登陆界面");

		// Finishing the home activity before starting MainActivity leaves the login screen in
		// place of the home screen.
		home.finish();
		intent = new Intent(home, MainActivity.class);
		startActivity(intent);

	}

	@Override
	protected void lazyLoad() {

		if (!isPrepared || !isVisible || !mHasLoadedOnce) {
			return;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.wode1_quit:
			dialogQuite();
			break;
		case R.id.wode1_about:

			toabout();
			break;
		case R.id.wode1_mima:
			tomima();
			break;
		case R.id.wode1_tix_:
			totix();
			break;
		case R.id.wode1_tongz_:
			totongz();
			break;
		case R.id.wode1_doc:
			tomydoc();
			break;
		default:
			break;
		}

	}

	private void dialogQuite() {

		// The dialog field is assigned from the return value and dismissed inside the listener, so
		// it is set before any button can be tapped.
		dialog = DialogUtils.setQuitDialog(home, new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				// The quit button passes 1 (log out and return to login), the close button 0 (log
				// out and exit the app).
				switch (v.getId()) {
				case R.id.dialog_quit_quit:
					LoginOut(1);
					break;
				case R.id.dialog_quit_close:
					LoginOut(0);
					break;

				default:
					break;
				}

			}
		});

	}

	private void totongz() {

		// The image is chosen from the old flag, then the flag is flipped and saved: tapping while
		// true stops push, shows the unselected image and stores false.
		if (flagtongz) {
			JPushInterface.stopPush(home);
			Utils.setBackground(tongz,getResources().getDrawable(R.drawable.huadong_unselected));
		} else {
			JPushInterface.resumePush(home);
			Utils.setBackground(tongz,getResources().getDrawable(R.drawable.huadong_selected));
		}
		flagtongz = !flagtongz;
		PreferencesUtils.putBoolean(home, TZ, flagtongz);
	}

	private void totix() {

		// Same flip-and-save as totongz but with no push call; only the image and the TX
		// preference change.
		if (flagtix) {
			Utils.setBackground(tix,getResources().getDrawable(R.drawable.huadong_unselected));
		} else {
			Utils.setBackground(tix,getResources().getDrawable(R.drawable.huadong_selected));
		}
		flagtix = !flagtix;
		PreferencesUtils.putBoolean(home, TX, flagtix);
	}

	private void tomydoc() {

		intent = new Intent(home, Activity_mydoc.class);
		startActivity(intent);
	}

	private void tomima() {

		intent = new Intent(home, Activity_changepw.class);
		startActivity(intent);
	}

	private void toabout() {

		intent = new Intent(home, Activity_about.class);
		// Passes the user name read from USERINFO in initView.
		intent.putExtra("user", user);
		startActivity(intent);
	}

	/** 注销退出 */
	public void LoginOut(final int closeOrquite) {

		// Shown on the main thread; mHandler dismisses it on the first message the worker sends.
		LoadingDialog.show();
		new Thread(new Runnable() {
			private String code;

			public void run() {
				String req = getrequest();
				// A null result means the transport failed and httppost has already queued the
				// 9999 toast, so nothing more is done.
				String[] result = httppost(req);
				if (result != null) {
					String res = result[1];
					DataBase db = gson.fromJson(res, DataBase.class);
					GII_HEAD gii = db.getGII_HEAD();
					code = gii.getRESCODE();
					tishi = new String[2];
					tishi[0] = "error";
					if (gii.getMSG() == null)
						tishi[1] = getString(R.string.nomsg);
					else
						tishi[1] = gii.getMSG();
					// On RESCODE 0000 the teardown message is queued first, then the chat-server
					// logout runs on this worker thread with empty callbacks; any other code
					// queues the 9999 toast.
					if ("0000".equals(code)) {// 请求成功
						if (closeOrquite == 1) {
							mHandler.sendEmptyMessage(MSG_SET_ALIAS_outlogin);
						} else {
							mHandler.sendEmptyMessage(MSG_SET_ALIAS_close);
						}
						LoginOutEm();
					} else {// 请求失败
						mHandler.sendEmptyMessage(9999);
					}
				}
			}
		}).start();
	}

	private void LoginOutEm() {
		DemoHelper.getInstance().logout(true, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});
	}

	/** 访问外网 */
	protected String[] httppost(String req) {

		String[] responseString = null;
		Message message = new Message();

		// The result is read as status at index 0 and body at index 1; status "0" means the call
		// went through.
		responseString = WebServiceEngine.getInstance().sendReq(req, home);
		// Sent on every call, before the status check, so the handler dismisses the loading dialog
		// even on success; the handler's switch only logs 8080.
		mHandler.sendEmptyMessage(8080);
		// On a failed status the raw pair is kept in tishi, the toast message is queued, and null
		// tells LoginOut to stop.
		if (!responseString[0].equals("0")) {
			tishi = responseString;
			message.what = 9999;
			mHandler.sendMessage(message);
			responseString = null;
		}

		return responseString;
	}

	/** 构建退出登录请求 */
	@SuppressLint("SimpleDateFormat")
	private String getrequest() {

		// SNID is the current time to the millisecond as 17 digits, so two requests share an id
		// only if built in the same millisecond.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS"); // 实例化时间类
		String time = format.format(new Date()); // 获取当前系统时间

		// SIGN is a list with one map whose keys are POSITION/k and RANDOMCODE/v, both with empty
		// values.
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION" + "/k", "");
		sign.put("RANDOMCODE" + "/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);

		GII_HEAD head = new GII_HEAD();
		head.setFUNCNAME("B0001");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");

		// The body carries only the logged-in user name and the logout login type.
		GII_IBD ibd = new GII_IBD();
		ibd.setUSERNAME(user);
		ibd.setLOGINTYPE(My_applacation.LoginOut);

		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);

		Log.i("退出",loginstr);
		return loginstr;

	}

	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_ALIAS_close = 1002;
	private static final int MSG_SET_ALIAS_outlogin = 1003;
	/**
	 * Result callback for JPush alias and tag setting: code 0 only logs, 6002 is a timeout, and
	 * any other code is logged as an error.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// When online, a MSG_SET_ALIAS message carrying the alias is posted 60,000 ms
				// later; since the handler passes this same callback again, repeated timeouts keep
				// retrying each minute.
				if (JpushUtils.isConnected(home)) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};

	/**
	 * Created without a Looper, so it runs on the thread that constructs the fragment; the logout
	 * worker reaches the UI only through it.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			// Runs before the switch, so any message, handled or not, closes the loading dialog.
			if (LoadingDialog.isShowing()) {
				LoadingDialog.dismiss();
			}
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// Sets the alias to My_applacation.JPUSHALIASNULL with no tags.
				JPushInterface.setAliasAndTags(home,
						My_applacation.JPUSHALIASNULL, null, mAliasCallback);
				break;
			case MSG_SET_ALIAS_close:
				Log.d(TAG, "Set alias in handler.");
				// Both logout paths release the camera SDK, stop the two services held by
				// Activity_Home, clear loginStatus and stop push; close then exits through
				// SysApplication, while outlogin returns to login via toquit.
				DeviceSDK.unInitialize();
				home.stopService(home.ipcservice);
				PreferencesUtils.putString(home, "loginStatus", null);
				home.stopService(home.locationService);
				JPushInterface.stopPush(home);
				SysApplication.getInstance().exit();
				break;
			case MSG_SET_ALIAS_outlogin:
				Log.d(TAG, "Set alias in handler.");
				DeviceSDK.unInitialize();
				home.stopService(home.ipcservice);
				home.stopService(home.locationService);
				PreferencesUtils.putString(home, "loginStatus", null);
				JPushInterface.stopPush(home);
				toquit();
				
				break;
			case 9999:
				// Shows the fixed outlogin_error string for both transport and server failures.
				Utils.showToast(home, home.getString(R.string.outlogin_error));
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}
