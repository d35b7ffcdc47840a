/*
 * Lets the user pick phone contacts and sends them to a server, either as one guardian number or
 * as a batch of linkmen for a watch. An AsyncQueryHandler reads the device phone list. It turns
 * each row into a map holding name, number, sort letter and a mark for numbers already in the
 * passed-in whitelist, then posts message 9999 so initViews builds the sorted, filterable list on
 * the UI thread. SortAdapter reports choices into manlist. The save button turns them into a JSON
 * request in getrequest, which a worker thread sends through httppost, and errors travel back
 * through tishi and message 9998.
 */
package com.velveria.huosx.util.telephonedirectory;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.Contant;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.LINKMAN;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.PhoneUtils;
import com.velveria.huosx.util.Utils;
import com.velveria.huosx.view.ShapeLoadingDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class Activity_ContactList extends BaseActivity implements View.OnClickListener {

	/**
	 * Created with the activity, so worker threads post here to touch views: 9999 after the
	 * contact query has filled allcontactlist, 9998 to report a failure held in tishi; any other
	 * code falls through to default.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9999:
				initViews();
				break;
			case 9998:
				if (LoadingDialog == null || LoadingDialog.isShowing()) {
					LoadingDialog.dismiss();
				}
				if ("".equals(tishi) || tishi == null) {
					Utils.showToast(Activity_ContactList.this,
							getString(R.string.serviceabnormal));
				} else {
					// tishi[1] is the message text: the server MSG set in keepcontact, or element
					// 1 of a failed sendReq result stored in httppost.
					Utils.showToast(Activity_ContactList.this, tishi[1]);
				}
				// Cleared so a later failure without its own message falls back to the generic
				// serviceabnormal text.
				tishi = null;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Every phone row as a map keyed by Sort, NAME, Tel and optionally IsChecked; stays null when
	 * the query returns no rows.
	 */
	private List<HashMap<String, String>> allcontactlist;
	private ShapeLoadingDialog LoadingDialog;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;

	// 保存到数据库用的list
	private List<LINKMAN> save;
	// 用户选择的联系人
	List<HashMap<String, String>> manlist;

	// 判断返回结果是否正常用的数据
	private String[] tishi;
	private Gson gson;
	/**
	 * Equals "ADDguarder" when the caller asks to pick one guardian; any other value, including
	 * null, means batch linkman mode.
	 */
	private String managerauthority;
	private String guarder;
	/**
	 * Numbers already stored; matching contacts start checked, and each entry lowers how many new
	 * picks are allowed.
	 */
	private ArrayList<String> whitelist;
	private AsyncQueryHandler asyncQueryHandler;
	/**
	 * Keys of each contact map; under IsChecked a row holds IsChecked for a whitelist match,
	 * IsCheckedNew when picked on this screen, or an empty string once unchecked.
	 */
	public static final String Sort = "sort";
	public static final String NAME = "name";
	public static final String Tel = "tel";
	public static final String IsChecked = "check";
	public static final String IsCheckedNew = "check2";// 新增加的checkbox

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactlist2);
		// getExtras() must not be null, so the caller has to pass at least one extra.
		managerauthority = getIntent().getExtras().getString("ADDguarder");
		whitelist = getIntent().getStringArrayListExtra("numberlist");
		SysApplication.getInstance().addActivity(this);
		// init has to run before initdata because the query callback uses characterParser, which
		// init creates.
		init();
		initdata();
	}

	private void init() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		save = new ArrayList<LINKMAN>();
		gson = new Gson();
		LoadingDialog = new ShapeLoadingDialog(this);
		LoadingDialog.setLoadingText(getString(R.string.ld_keepdata));
		// 头部栏
		ImageView gongneng1 = (ImageView) findViewById(R.id.biaotilan_gongneng_1);
		TextView gongneng2 = (TextView) findViewById(R.id.biaotilan_gongneng_2);
		TextView biaoti_ = (TextView) findViewById(R.id.biaotilan_biaoti_);
		FrameLayout gongneng = (FrameLayout) findViewById(R.id.biaotilan_gongneng);
		FrameLayout back = (FrameLayout) findViewById(R.id.biaotilan_fanhui);
		gongneng1.setVisibility(View.INVISIBLE);
		gongneng2.setVisibility(View.VISIBLE);
		gongneng2.setText(getString(R.string.baocun));
		biaoti_.setText(R.string.linkman);
		gongneng.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	// 把manlist转换成保存到数据库的save
	private void getSaveList(List<HashMap<String, String>> newlist) {
		// 重新保存时只发这次选的联系人
		save.clear();
		// Only name and number are copied; an empty newlist leaves save empty.
		for (HashMap<String, String> linkman : newlist) {
			LINKMAN man = new LINKMAN();
			man.setLINKMANNAME(linkman.get(NAME));
			man.setLINKMANPHONE(linkman.get(Tel));
			save.add(man);
		}
	}

	/**
	 * 监听器、数据填充
	 */
	private void initViews() {
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		// 单个联系人点击事件，现在没有用处
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// 按拼音首字母排序
		Collections.sort(allcontactlist, pinyinComparator);
		int count;
		// Guardian mode allows exactly one pick; otherwise the limit is the free whitelist slots,
		// so with three stored numbers it is MaxWHITELIST minus 3.
		if (managerauthority != null && managerauthority.equals("ADDguarder")) {
			count = 1;
		} else {
			count = Contant.MaxWHITELIST - whitelist.size();
		}
		adapter = new SortAdapter(this, allcontactlist, count,
				managerauthority);
		sortListView.setAdapter(adapter);
		// 选择的联系人姓名电话保存在manlist里面
		// 返回的manlist在onSelectlistener中传送
		adapter.setOnSelectListener(new SortAdapter.onSelectListener() {

			@Override
			public void OnSelect(List<HashMap<String, String>> linkmanlist) {
				// The adapter hands over its own selection list, so manlist follows later toggles
				// without any copying.
				manlist = linkmanlist;
			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	// 根据输入内容过滤联系人列表
	private void filterData(String filterStr) {
		List<HashMap<String, String>> filterDateList = new ArrayList<HashMap<String, String>>();
		// An empty filter hands back allcontactlist itself rather than a copy.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = allcontactlist;
		} else {
			filterDateList.clear();
			for (HashMap<String, String> sortModel : allcontactlist) {
				String name = sortModel.get(NAME);
				// A row matches if its name contains the text anywhere or its getSelling form
				// starts with it.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	private void initdata() {
		asyncQueryHandler = new MyAsyncQueryHandler(this.getContentResolver());
		Uri uri = Phone.CONTENT_URI;
		String[] projection = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.PHOTO_ID,
				Phone.LOOKUP_KEY };
		// The provider returns rows already in sort-key order; token 0 and the null cookie are
		// only passed back to onQueryComplete.
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}

	@SuppressLint("DefaultLocale")
	class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// With no cursor or no rows nothing is posted, so initViews never runs and
			// allcontactlist stays null.
			if (cursor != null && cursor.getCount() > 0) {
				allcontactlist = new ArrayList<HashMap<String, String>>();
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// Column indexes follow the projection order: 1 name, 2 number, 3 sort key, 5
					// photo id, 6 lookup key.
					String name = cursor.getString(1);
					String number = "";
					// A missing or empty number is listed with the nullnumber text instead.
					if (!"".equals(cursor.getString(2))
							&& cursor.getString(2) != null) {
						// Spaces are stripped so "138 0000 1111" compares equal to a whitelist
						// entry "13800001111".
						number = cursor.getString(2).replaceAll(" ", "");
					} else {
						number = getString(R.string.nullnumber);
					}
					String sortKey = cursor.getString(3);
					int contactId = cursor.getInt(0);
					Long photoId = cursor.getLong(5);
					String lookUpKey = cursor.getString(6);
					HashMap<String, String> map = new HashMap<String, String>();
					// First character of the getSelling result, upper-cased, so getSelling must
					// return at least one character; anything outside A-Z is filed under "#".
					String sortString = characterParser.getSelling(name)
							.substring(0, 1).toUpperCase();

					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						map.put(Sort, sortString.toUpperCase());
					} else {
						map.put(Sort, "#");
					}
					
					// A whitelist match marks the row with IsChecked, which the adapter shows
					// checked and disabled.
					if(whitelist!=null&&whitelist.size()>0){
						for(String num : whitelist){
							if(number.equals(num)){
								map.put(IsChecked, IsChecked);
							}
						}
					}
					
					map.put(NAME, name);
					map.put(Tel, number);
					allcontactlist.add(map);
				}
				// Views are built only after every row is read, and through the handler so it
				// happens on the UI thread.
				mHandler.sendEmptyMessage(9999);
				super.onQueryComplete(token, cookie, cursor);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The title-bar back slot closes the screen; the function slot, labelled with the save
		// text in init, saves.
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;
		case R.id.biaotilan_gongneng:
			keepcontact();
			break;
		default:
			break;
		}
	}

	// 保存手表用户选择的联系人到服务器
	private void keepcontact() {
		// With nothing chosen, a nolist toast appears and no request is sent.
		if (manlist == null || manlist.size() == 0) {
			Utils.showToast(this, getString(R.string.nolist));
		} else {
			LoadingDialog.show();
			if (managerauthority != null
					&& managerauthority.equals("ADDguarder")) {
				// In guardian mode only the first chosen contact is used; the adapter's limit of
				// one makes it the only choice.
				guarder = manlist.get(0).get("tel");
				if (!PhoneUtils.isPhoneNumberValid(guarder)) {
					LoadingDialog.dismiss();
					Utils.showToast(this, getString(R.string.msg_gua2));
					return;
				}
			} else {
				// In linkman mode save is rebuilt from this selection before the worker thread
				// reads it.
				getSaveList(manlist);
			}
			// Network work runs off the UI thread; results reach views only through mHandler.
			new Thread(new Runnable() {
				private String code;

				@Override
				public void run() {
					String req = getrequest(save);
					// null means httppost has already reported the failure through message 9998.
					String[] response = httppost(req);
					if (response != null) {
						String data = response[1];
						// response[1] is the JSON body; its head carries RESCODE and MSG.
						DataBase db = gson.fromJson(data, DataBase.class);
						GII_HEAD head = db.getGII_HEAD();
						code = head.getRESCODE();
						tishi = new String[2];
						tishi[0] = "error";
						tishi[1] = head.getMSG();
						Message message = new Message();
						// "0000" counts as success and closes the screen; any other code shows MSG
						// through message 9998.
						if ("0000".equals(code)) {
							finish();
						} else {
							message.what = 9998;
							mHandler.sendMessage(message);
						}
					}
				}
			}).start();
		}
	}

	// 处理向服务器发送请求得到响应的问题
	protected String[] httppost(String req) {
		// Element 0 of the result is "0" on success; element 1 holds the body, or the text shown
		// on failure.
		String[] responseString = WebServiceEngine.getInstance().sendReq(req,
				this);
		// 返回结果不是"0"时表示出错
		Message message = new Message();
		// Code 8080 matches no case in mHandler and ends in its default branch.
		mHandler.sendEmptyMessage(8080);
		if (!responseString[0].equals("0")) {
			// The whole result becomes tishi, so message 9998 shows its element 1.
			tishi = responseString;
			message.what = 9998;
			mHandler.sendMessage(message);
			return null;
		}
		return responseString;
	}

	@SuppressLint("SimpleDateFormat")
	private String getrequest(List<LINKMAN> list) {
		// SNID is the current time to the millisecond as a 17-digit string, giving each request
		// its own id.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = dateFormat.format(new Date());
		// 封装GII_Head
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
		// Guardian mode calls B0004 with the old-man id and user from the intent plus the chosen
		// number as USERNAME2; linkman mode calls B0011 with user, old-man id and IMEI from
		// DataSingleton plus the linkman list.
		if (managerauthority != null
				&& managerauthority.equals("ADDguarder")) {
			head.setFUNCNAME("B0004");
			ibd.setOLDMANID(getIntent().getExtras().getString("man"));
			ibd.setUSERNAME(getIntent().getExtras().getString("user"));
			ibd.setUSERNAME2(guarder);
		} else {
			ibd.setUSERNAME(DataSingleton.getWatchInstance().getUsername());
			ibd.setOLDMANID(DataSingleton.getWatchInstance().getManid());
			ibd.setDEVICEID(DataSingleton.getWatchInstance().getWatchimei());
			head.setFUNCNAME("B0011");
			ibd.setLINKMANS(list);
		}
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		// Head and body are wrapped in one DataBase object and serialised by the shared gson.
		return gson.toJson(login);
	}
}
