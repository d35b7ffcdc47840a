/*
 * Shows the logged-in user's family members on the home screen. getfamily fetches them on a worker
 * thread with a Gson-built JSON request and parses the reply into familise. It then posts 8888
 * (success) or 9999 (failure) to mHandler, which on its own thread fills the header through
 * initUser and swaps the loading view for the content. The title buttons open a PopupWindow
 * listing either the add actions or the members, and picking a member re-renders the header.
 * Vertical flings show or hide the host's navigation bar, and setunreadms drives the unread badge.
 */
package com.velveria.huosx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.activity.Activity_showLocation;
import com.velveria.huosx.activity.main.AddFamily;
import com.velveria.huosx.em.ui.ChatActivity;
import com.velveria.huosx.em.ui.Conversationlist;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.FAMILY;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.USERINFO;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.DialogUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.util.scanner.CaptureActivity;
import com.velveria.huosx.view.LoadingView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Fragment_main extends BaseFragment implements OnClickListener,
		OnGestureListener {
	private static final String TAG = "Fragment_main";
	private View mFragmentView;
	private ImageView poplist_;
	private TextView unreadLabel;
	/**
	 * Labels for the add-action popup, paired by index with icons; OpenList reads icons[i] for
	 * every label, so this array must not hold more entries than icons (three).
	 */
	public String[] addtype;
	private Activity_Home mcontext;
	private Intent intent;
	/**
	 * Backing list of the popup adapter, cleared and refilled on each OpenList: HashMaps with
	 * "icon" and "text" for type 0, FAMILY objects for type 1.
	 */
	private List<Object> listdata;
	private PopupWindow popup;
	private LoadingView loadingView;
	private LinearLayout content;
	private Gson gson;
	private int width;
	/**
	 * Written by the worker thread in getfamily and read on the UI thread by initUser, the popup
	 * and the map and QR actions.
	 */
	private List<FAMILY> familise;
	private ImageView head;
	private TextView phone;
	private TextView name;
	private USERINFO user;
	private ImageOptions imageOptions, imageOptions2;
	/**
	 * me is the logged-in user's own member; currentfamily is the member shown in the header,
	 * either me or the one picked in the popup.
	 */
	private FAMILY me, currentfamily;
	private GestureDetector mGestureDetector;// 手势
	private ImageView open;
	private Animation rotate;
	/**
	 * Two-element array of status and message, written by the worker thread and read, then
	 * cleared, by the 9999 branch of mHandler.
	 */
	private String[] tishi;
	/* 定义功能图标 */
	public int[] icons = { R.drawable.hmtj, R.drawable.systj, R.drawable.erweima };

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is inflated once and cached, so initView and initData, and with them the
		// network fetch, run only on the first call.
		if (mFragmentView == null) {
			mFragmentView = (LinearLayout) inflater.inflate(
					R.layout.huosx_main, container, false);
			mGestureDetector = new GestureDetector(this);// 初始化手势监听
			// Every touch on the root goes straight to the gesture detector and is consumed, which
			// is how onFling sees vertical swipes.
			mFragmentView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mGestureDetector.onTouchEvent(event);
					return true;
				}
			});
			initView();
			initData();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个mFragmentView已经有parent的错误。
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeView(mFragmentView);
		}
		return mFragmentView;
	}

	@Override
	public void lazyLoad() {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void getWidth() {
		WindowManager wm = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Screen width in pixels; both avatar sizes below derive from it with integer division.
		width = size.x;
		// Header avatar side is width/48*10, so a 1080 px screen gives 1080/48 = 22, times 10 =
		// 220 px; the division truncates first.
		imageOptions = new ImageOptions.Builder()
				.setSize(width / 48 * 10, width / 48 * 10).setCrop(true)
				.setImageScaleType(ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.head)
				.setFailureDrawableId(R.drawable.head).setUseMemCache(true)
				.setIgnoreGif(false).setCircular(true).build();
		// Popup row avatars use width/12, for example 90 px on a 1080 px screen.
		imageOptions2 = new ImageOptions.Builder().setSize(width / 12,
				width / 12).setCrop(true)
				.setImageScaleType(ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.head)
				.setFailureDrawableId(R.drawable.head).setUseMemCache(true)
				.setCircular(true).build();
	}

	private void initView() {
		gson = new Gson();
		me = new FAMILY();
		familise = new ArrayList<FAMILY>();
		addtype = getResources().getStringArray(R.array.addtype);
		listdata = new ArrayList<Object>();
		// The host must be Activity_Home; its username field drives the request, the own-account
		// label and the scanner extras.
		mcontext = (Activity_Home) getActivity();
		FrameLayout poplist = (FrameLayout) mFragmentView
				.findViewById(R.id.biaotilan_fanhui);
		open = (ImageView) mFragmentView
				.findViewById(R.id.biaotilan_fanhui_);
		loadingView = (LoadingView) mFragmentView
				.findViewById(R.id.main_loading);
		content = (LinearLayout) mFragmentView.findViewById(R.id.main_content);
		ImageView gongneng_1 = (ImageView) mFragmentView
				.findViewById(R.id.biaotilan_gongneng_1);
		FrameLayout gongneng = (FrameLayout) mFragmentView
				.findViewById(R.id.biaotilan_gongneng);
		TextView position = (TextView) mFragmentView
				.findViewById(R.id.main_position);
		unreadLabel = (TextView) mFragmentView.findViewById(R.id.unread_msg_number);
		TextView chatroom = (TextView) mFragmentView
				.findViewById(R.id.main_chatroom);
		TextView biaoti = (TextView) mFragmentView
				.findViewById(R.id.biaotilan_biaoti_);
		LinearLayout title = (LinearLayout) mFragmentView
				.findViewById(R.id.main_title);
		ImageView tixing = (ImageView) mFragmentView
				.findViewById(R.id.main_tixing);
		head = (ImageView) mFragmentView.findViewById(R.id.main_head);
		name = (TextView) mFragmentView.findViewById(R.id.main_name);
		phone = (TextView) mFragmentView.findViewById(R.id.main_phone);

		// Must follow the assignment of mcontext, and must come before the bind below, which needs
		// imageOptions.
		getWidth();
		x.image().bind(tixing, "assets://yuan.png", imageOptions);

		biaoti.setShadowLayer(3, 3, 3, getResources()
				.getColor(R.color.black_tran));
		// A colour of 0 is fully transparent.
		title.setBackgroundColor(0);
		gongneng_1.setImageResource(R.drawable.addman);
		open.setImageResource(R.drawable.yh);

		gongneng.setOnClickListener(this);
		poplist.setOnClickListener(this);
		position.setOnClickListener(this);
		chatroom.setOnClickListener(this);

	}

	/**
	 * Flag 0 picks the member whose USERNAME equals the logged-in username and makes it both
	 * currentfamily and me, and shows nothing while no member has been found; any other flag shows
	 * the currentfamily chosen in the popup, so it must already be set.
	 */
	private void initUser(int flag) {
		if (flag == 0) {

			for (int i = 0; i < familise.size(); i++) {
				if (familise.get(i).getUSERNAME()
						.equals(mcontext.username)) {
					currentfamily = familise.get(i);
					me = currentfamily;
			
					name.setText("（本机账号）");
					break;
				}
			}
			// 列表里没有本机账号时，没有可显示的成员
			if (currentfamily == null) {
				return;
			}
		} else {
			if (currentfamily.getUSERNAME().equals(
					mcontext.username)) {
				name.setText("（本机账号）");
			} else if (!"".equals(currentfamily.getNICKNAME())) {

				name.setText(currentfamily.getNICKNAME());
			} else {
				name.setText(currentfamily.getUSERNAME());
			}
		}
		// The phone line always shows the member's USERNAME, even when the name line shows a
		// nickname.
		phone.setText(currentfamily.getUSERNAME());
		// A null or empty IMGURL falls back to the bundled head.png asset.
		if (currentfamily.getIMGURL()!=null&&!"".equals(currentfamily.getIMGURL())) {
			x.image().bind(head,currentfamily.getIMGURL(), imageOptions);
		} else {
			x.image().bind(head, "assets://head.png", imageOptions);
		}
	}

	public void onClick(View v) {
		// biaotilan_fanhui opens the member popup (type 1), biaotilan_gongneng opens the
		// add-action popup (type 0).
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			OpenList(v, 1);
			break;
		case R.id.biaotilan_gongneng:
			OpenList(v, 0);
			break;
		case R.id.main_position:
			toOpenLocation();
			break;
		case R.id.main_chatroom:
			Intent intent = new Intent(getActivity(), Conversationlist.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void toChatRoom() {
		// Opens a group chat (chatType 2) keyed on the GROUPID of the first member only; with no
		// members, or no GROUPID on the first one, it shows a toast instead.
		if (familise.size()!=0&&familise.get(0).getGROUPID() != null && !"".equals(familise.get(0).getGROUPID())) {
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			Bundle arg = new Bundle();
			arg.putString("userId",familise.get(0).getGROUPID());
			arg.putInt("chatType", 2);
			startActivity(intent.putExtras(arg));
		} else {
			Utils.showToast(mcontext, "未添加成员");

		}
	}
	private void toMap() {

		Intent intent = new Intent(getActivity(), Activity_showLocation.class);
		// The cast needs familise to be an ArrayList, as created in initView, of Parcelable FAMILY
		// objects.
		intent.putParcelableArrayListExtra("families",
				(ArrayList<? extends Parcelable>) familise);
		startActivity(intent);

	}

	private void toOpenLocation() {
		PackageManager pm = mcontext.getPackageManager();
		// Reads the permission state through PackageManager for this package; without fine
		// location the map screen is not opened.
		boolean permission = (PackageManager.PERMISSION_GRANTED == pm
				.checkPermission("android.permission.ACCESS_FINE_LOCATION",
						mcontext.getPackageName()));
		if (permission) {
			toMap();
		} else {
			Utils.showToast(mcontext, "需要开启位置权限");
		}
	}

	@SuppressLint("HandlerLeak")
	public void initData() {
		getfamily();
	}

	private void getfamily() {

		// Content stays hidden until mHandler receives 8888; a 9999 leaves the loading view up
		// with the error text.
		loadingView.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);
		new Thread(new Runnable() {
			private String code;

			@Override
			public void run() {
				// httppost has already posted 9999 when it returns null, so nothing more is done
				// here in that case.
				String[] response = httppost(getrequest(mcontext.username));
				if (response != null) {
					String data = response[1];
					try {
						JSONObject db = new JSONObject(data);
						JSONObject head = db.getJSONObject("GII_HEAD");
						JSONObject ibd = db.getJSONObject("GII_IBD");
						code = head.getString("RESCODE");
						// tishi is filled before the result code is checked, so a 9999 can show
						// the server's MSG, or the nomsg string when MSG is null.
						tishi = new String[2];
						tishi[0] = "error";
						if (head.isNull("MSG")) {
							tishi[1] = getString(R.string.nomsg);
						} else {
							tishi[1] = head.getString("MSG");
						}
						// Only RESCODE "0000" counts as success; the list is cleared and rebuilt
						// from MULTIINFO, one Gson-parsed FAMILY per element.
						if ("0000".equals(code)) {
							familise.clear();
							JSONArray jsonarray = ibd
									.getJSONArray("MULTIINFO");
							for (int i = 0; i < jsonarray.length(); i++) {
								FAMILY family = new FAMILY();
								family = gson.fromJson(jsonarray.get(i)
										.toString(), FAMILY.class);
								// 解析成功，存储数据

								familise.add(family);
							}
							// UI work is handed to mHandler so that views are not touched from
							// this worker thread.
							mHandler.sendEmptyMessage(8888);

						} else {
							mHandler.sendEmptyMessage(9999);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// 回复缺 GII_IBD、MULTIINFO 等：按失败显示，不让加载页一直停着
						tishi = null;
						mHandler.sendEmptyMessage(9999);
					}
				}
			}
		}).start();
	}

	@Override
	public void onPause() {
		// Dismisses an open popup so it does not stay attached to a window that is no longer in
		// front.
		if(popup!=null&&popup.isShowing()){
			popup.dismiss();
		}
		super.onPause();
	}

	private void OpenList(View v, int type) {
		// listdata is shared with the previous popup's adapter and is cleared before the new
		// popup's entries are added.
		listdata.clear();
		View contentview = LayoutInflater.from(mcontext).inflate(
				R.layout.pop_main, null);
		ListView list = (ListView) contentview.findViewById(R.id.main_list);
		popup = new PopupWindow(contentview, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);

		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent));

		if (type != 1) {
			for (int i = 0; i < addtype.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("icon", icons[i]);
				map.put("text", addtype[i]);
				listdata.add(map);
			}
			// popup.getWidth() returns the WRAP_CONTENT value -2 given to the constructor, so for
			// a 120 px anchor the x offset is 2 + 120 - 10 = 112 px.
			popup.showAsDropDown(v, -popup.getWidth() + v.getWidth() - 10, -10);
		} else {
			listdata.addAll(familise);
			popup.showAsDropDown(v, 0, -10);
		}

		list.setAdapter(new mAdapter(mcontext, listdata, type));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With more than one entry a tap selects that member; a single entry is drawn by
				// mAdapter as "add family", so tapping it opens the scanner instead.
				if (type == 1) {
					if (listdata.size() > 1) {
						currentfamily = (FAMILY) listdata.get(position);
						initUser(1);
					} else {
						toScanner();
					}
					popup.dismiss();
				} else {
					// Positions follow the addtype order: 0 adds a member by form, 1 scans a code,
					// 2 shows the user's own QR code.
					switch (position) {
					case 0:
						intent = new Intent(mcontext, AddFamily.class);
						intent.putExtra("user", mcontext.username);
						mcontext.startActivity(intent);
						break;
					case 1:
						toScanner();
						break;
					case 2:
						myQRcode();
						break;

					default:
						break;
					}
					popup.dismiss();
				}
			}
		});
	}

	// 扫描二维码注册添加
	private void toScanner() {
		// The scanner gets flag "username" and the logged-in username as extras.
		intent = new Intent(mcontext, CaptureActivity.class);
		intent.putExtra("flag", "username");
		intent.putExtra("user", mcontext.username);
		mcontext.startActivity(intent);
	}

	private void myQRcode() {
		// Shows the QR dialog for the logged-in user's member only; nothing happens if no member
		// matches.
		for (int i = 0; i < familise.size(); i++) {
			if (familise.get(i).getUSERNAME()
					.equals(mcontext.username)) {
				me = familise.get(i);
				DialogUtils.setQRCodeDialog(mcontext, me);
				break;
			}
		}

	}

	/**
	 * Renders the rows of both popups; type selects member rows (1) or action rows (0), the same
	 * split as the click handler in OpenList.
	 */
	class mAdapter extends BaseAdapter {
		private Context con;
		private List<Object> data;
		private int type;

		public mAdapter(Context con, List<Object> data, int type) {
			this.con = con;
			this.data = data;
			this.type = type;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unused")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView item;
			// Holder pattern: a recycled row reuses its inflated views through the ItemView stored
			// as its tag.
			if (convertView == null) {
				item = new ItemView();
				convertView = LayoutInflater.from(con).inflate(
						R.layout.item_main, null);
				item.image = (ImageView) convertView
						.findViewById(R.id.popitem_image);
				item.name = (TextView) convertView.findViewById(R.id.popitem_txt);
				convertView.setTag(item);
			} else {
				item = (ItemView) convertView.getTag();
			}
			if (type == 1) {
				FAMILY family = (FAMILY) data.get(position);
				// Uses the same more-than-one rule as the click handler, so the lone row's label
				// matches what tapping it does.
				if (data.size() > 1) {
					// The existing LayoutParams object is resized in place to the width/12 avatar
					// size used by imageOptions2.
					ic_params = item.image.getLayoutParams();
					ic_params.width = width / 12;
					ic_params.height = width / 12;
					if (family.getUSERNAME().equals(
							mcontext.username)) {
						item.name.setText("（本机账号）");
					} else if (!"".equals(family.getNICKNAME())) {
						item.name.setText(family.getNICKNAME());
					} else {
						item.name.setText(family.getUSERNAME());
					}

					if(family.getIMGURL()!=null&&!"".equals(family.getIMGURL())){
						x.image().bind(item.image,family.getIMGURL(),
								imageOptions2);
					}else{
						x.image().bind(item.image, "assets://head.png",
								imageOptions2);
					}
				} else {
					// Sizes are reset to WRAP_CONTENT because a recycled row may still carry the
					// member-avatar size.
					ic_params = item.image.getLayoutParams();
					ic_params.width = LayoutParams.WRAP_CONTENT;
					ic_params.height = LayoutParams.WRAP_CONTENT;
					item.name.setText(con.getString(R.string.addfamily));
					item.image.setImageResource(R.drawable.systj);
				}
			} else {
				ic_params = item.image.getLayoutParams();
				ic_params.width = LayoutParams.WRAP_CONTENT;
				ic_params.height = LayoutParams.WRAP_CONTENT;
				// Keys "icon" and "text" are the ones OpenList puts in each map.
				HashMap<String, Object> map = (HashMap<String, Object>) data
						.get(position);
				item.name.setText((String) map.get("text"));
				item.image.setImageResource((Integer) map.get("icon"));
			}
			return convertView;
		}

		ViewGroup.LayoutParams ic_params;

		class ItemView {
			private ImageView image;
			private TextView name;
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		// Despite its name, dx is the vertical travel between the two events.
		int dx = (int) (e2.getY() - e1.getY());
		// A fling counts only with more than 200 px of vertical travel and a vertical speed above
		// the horizontal one; for example, a 300 px downward drag at velocityY 1500 and velocityX
		// 100 hides the nav bar.
		if (Math.abs(dx) > 200 && Math.abs(velocityX) < Math.abs(velocityY)) {
			// 顶部导航条的显示或隐藏
			if (velocityY > 0) {
				// 向下滑动
				mcontext.dismissNavView();
			} else {
				// 向上滑动
				mcontext.ShowNavView();
			}
			result = true;
		}
		return result;
	}

	/**
	 * 8888 shows the loaded data and 9999 shows an error; other codes, such as the 8080 sent by
	 * httppost, match no case.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 8888:
				initUser(0);
				content.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				break;
			case 9999:
				// A null tishi, for example after a JSON parse failure, falls back to the
				// serviceabnormal string.
				if (!"".equals(tishi) && tishi != null) {
					String message = tishi[1];
					Utils.showToast(mcontext, message);
					loadingView.setLoadingText(message);
				} else {
					Utils.showToast(mcontext,
							getString(R.string.serviceabnormal));
					loadingView
							.setLoadingText(getString(R.string.serviceabnormal));
				}
				// Cleared so a later failure does not show a stale message.
				tishi = null;
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the worker thread; sendReq returns an array whose index 0 is a status, "0" meaning
	 * success, and whose index 1 holds the body. On any other status, tishi takes the whole array,
	 * 9999 is posted and null is returned.
	 */
	protected String[] httppost(String req) {
		String[] responseString = null;
			responseString = WebServiceEngine.getInstance().sendReq(req,
					mcontext);
			Message message = new Message();
			mHandler.sendEmptyMessage(8080);
			if (!responseString[0].equals("0")) {
				tishi = responseString;
				message.what = 9999;
				mHandler.sendMessage(message);

				responseString = null;
			}
		return responseString;
	}

	@SuppressLint("SimpleDateFormat")
	private String getrequest(String username) {

		// SNID is the current time to the millisecond as 17 digits.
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
		// The function code and version are sent as fixed strings; the body carries only the
		// username.
		head.setFUNCNAME("Q0013");
		ibd.setUSERNAME(username);

		DataBase login = new DataBase();

		login.setGII_HEAD(head);

		login.setGII_IBD(ibd);

		// Serialised with GII_HEAD and GII_IBD keys, the same names the response parser reads
		// back.
		String loginstr = gson.toJson(login);

		return loginstr;

	}
	/**
	 * The null check covers calls made before onCreateView has found the badge; a count of zero or
	 * less hides it with INVISIBLE, which keeps its layout space.
	 */
	public void setunreadms(int count){
		if(unreadLabel!=null){
			if(count>0){
				unreadLabel.setText(String.valueOf(count));
				unreadLabel.setVisibility(View.VISIBLE);
			}else{
				unreadLabel.setVisibility(View.INVISIBLE);
			}
		}
	}
}
