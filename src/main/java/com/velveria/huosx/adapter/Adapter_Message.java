/*
 * Shows a mixed message list and lets the user answer join requests from it. Each MessageInfo
 * picks one of two row layouts by its smstype: plain alerts show content and time, while join
 * requests also show agree and refuse buttons or the answer already recorded. Pressing a button
 * updates the row, stores the answer through MessageDao and on the item, and calls guardianApply.
 * guardianApply builds a JSON request into shared fields and starts a GuardianApplyThread, which
 * posts the request, parses the reply and reports through mHandler. mHandler then toasts
 * backHints[1] on the thread that created the adapter.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.R;
import com.velveria.huosx.db.bean.MessageInfo;
import com.velveria.huosx.db.dao.MessageDao;
import com.velveria.huosx.http.DataBase;
import com.velveria.huosx.http.GII_HEAD;
import com.velveria.huosx.http.GII_IBD;
import com.velveria.huosx.http.WebServiceEngine;
import com.velveria.huosx.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Adapter_Message extends BaseAdapter {
	public static final String TAG = "Adapter_Message";
	private static final int TYPE_COUNT = 2;
	/**
	 * These are the status codes sent to the server, and they differ from the opertype values
	 * stored locally: agreeing sends 2 but records 1.
	 */
	private static final String AGREESTATUS = "2";
	private static final String REFUSESTATUS = "3";

	//同意或拒绝
	private static final String TYPE_DISPOSE_AGREE = "1";	//同意
	private static final String TYPE_DISPOSE_REFUSE = "2";	//拒绝
	// 正常的消息状态
	private static final String TYPE_NORMAL = "0";
	// 入群请求的消息类型（smstype）
	private static final String SMSTYPE_JOIN = "2"; // 入群

	private static final int TYPE_WARNING = 0; // 普通告警信息
	private static final int TYPE_JOIN = 1; // 入群
	private static final int TYPE_SOS = 33; // sos信息
	private LayoutInflater	inflater;
	private Context	con;
	private List<MessageInfo> data;
	// 登陆的用户名
	private String username;
	private GuardianApplyThread applyThread;
	/**
	 * Request JSON written by guardianApply and picked up by the next GuardianApplyThread when
	 * that thread is constructed.
	 */
	private String	reqResultApply;
	/**
	 * Reply fields shown by the handler: after a failed post this is the whole response array,
	 * otherwise a two-entry array whose second entry is the server's MSG.
	 */
	private String[]	backHints;
	private Gson gson;
	// 实现异步请求
	protected static final int REQSUCCESS = 1;
	protected static final int REQFAILED = 2;
	protected static final int LOOKSUCCESS = 11;
	protected static final int LOOKFAILED = 12;
	protected static final int FINDSUCCESS = 20;
	private int currentType;

	/**
	 * Created without a Looper argument, so it runs on the thread that built the adapter; the
	 * worker thread only sends it messages and never touches views itself.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case REQSUCCESS:
				Utils.showToast(con, backHints[1]);
				break;
			case REQFAILED:
				if (!"".equals(backHints) && backHints != null)
					Utils.showToast(con, backHints[1]);
				else
					Utils.showToast(con, "失败-----");
				break;

			// Other what values, such as the 8080 that httppost sends first, land here and do
			// nothing.
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public Adapter_Message() {
	}

	public Adapter_Message(Context con, List<MessageInfo> data,String username) {
		super();
		this.con = con;
		this.data = data;
		this.username = username;
		inflater = LayoutInflater.from(this.con);
	}

	@Override
	public int getCount()
	{
		// An empty list gives 0; a null list throws, so the three-argument constructor must be
		// used.
		return (data.size()>0) ? data.size() : 0;
	}

	@Override
	public Object getItem(int arg0)
	{
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}


	@Override
	public View getView(int pos, View converview, ViewGroup arg2)
	{
		// The type decides which holder class the recycled view carries; the list only passes back
		// views made for the same type, so the tag casts below match.
		currentType = getItemViewType(pos);
		final MessageInfo info = data.get(pos);
		if (currentType == TYPE_WARNING)
		{
			Viewholder holder;
			if (converview==null)
			{
				holder = new Viewholder();
				converview = inflater.inflate(R.layout.item_xiaoxi, null);
				x.view().inject(holder, converview);
				converview.setTag(holder);
			}else {
				holder = (Viewholder) converview.getTag();
			}
			holder.tvMsgContent.setText(info.getContent());
			holder.tvMsgTime.setText(info.getReporttime());

		}
		else if (currentType == TYPE_JOIN)
		{
			final JoinViewholder viewholder;
			if (converview == null)
			{
				viewholder = new JoinViewholder();
				converview = inflater.inflate(R.layout.item_xiaoxi1, null);
				x.view().inject(viewholder, converview);
				converview.setTag(viewholder);
			}else
			{
				viewholder = (JoinViewholder) converview.getTag();
			}
			//判断数据状态
			if (TYPE_NORMAL.equals(info.getOpertype()))
			{
				viewholder.llMsgChoice.setVisibility(View.VISIBLE);
				viewholder.tvMsgStatusJoin.setVisibility(View.GONE);
			}else if (TYPE_DISPOSE_AGREE.equals(info.getOpertype()))
			{
				viewholder.llMsgChoice.setVisibility(View.GONE);
				viewholder.tvMsgStatusJoin.setVisibility(View.VISIBLE);
				viewholder.tvMsgStatusJoin.setText(R.string.yitongyi);
			}else if (TYPE_DISPOSE_REFUSE.equals(info.getOpertype()))
			{
				viewholder.llMsgChoice.setVisibility(View.GONE);
				viewholder.tvMsgStatusJoin.setVisibility(View.VISIBLE);
				viewholder.tvMsgStatusJoin.setText(R.string.yijujue);
			}

			viewholder.tvMsgContentJoin.setText(info.getContent());
			viewholder.tvMsgTimeJoin.setText(info.getReporttime());
			//给事件添加监听事件
			viewholder.btMsgAgree.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					//隐藏布局
					viewholder.llMsgChoice.setVisibility(View.GONE);
					//显示文本
					viewholder.tvMsgStatusJoin.setVisibility(View.VISIBLE);
					viewholder.tvMsgStatusJoin.setText(R.string.yitongyi);
					//发送同意请求
					guardianApply(info.getNoticeid(),AGREESTATUS);
					MessageDao.update(info.getNoticeid(), TYPE_DISPOSE_AGREE);
					// 列表里的这条也记下答复，行重新显示时不再出现选择按钮
					info.setOpertype(TYPE_DISPOSE_AGREE);


				}
			});

			viewholder.btMsgRefuse.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					viewholder.llMsgChoice.setVisibility(View.GONE);
					viewholder.tvMsgStatusJoin.setVisibility(View.VISIBLE);
					viewholder.tvMsgStatusJoin.setText(R.string.yijujue);
					// Same sequence as agreeing, but with server status "3" and local opertype
					// "2".
					guardianApply(info.getNoticeid(),REFUSESTATUS);
					MessageDao.update(info.getNoticeid(), TYPE_DISPOSE_REFUSE);
					info.setOpertype(TYPE_DISPOSE_REFUSE);
				}
			});

		}
		return converview;
	}

	@Override
	public int getItemViewType(int position)
	{
		return (SMSTYPE_JOIN.equals(data.get(position).getSmstype())) ? TYPE_JOIN : TYPE_WARNING;
	}

	@Override
	public int getViewTypeCount()
	{
		return TYPE_COUNT;
	}

	/**
	 * 监护申请
	 */
	protected void guardianApply(final String noticeid, final String status){
		// gson must be set before getRequestResultApply runs, because that method serializes with
		// it, and the thread reuses it later to parse the reply.
		gson=new Gson();
		reqResultApply = getRequestResultApply(noticeid,status);
		// Each click starts its own thread, which calls WebServiceEngine.sendReq there rather than
		// on the click thread.
		applyThread = new GuardianApplyThread();
		applyThread.start();
	}

	/**
	 * 获得网络请求的数据
	 */
	private String getRequestResultApply(String noticeid, String status) {
		// SNID is the current time to the millisecond as 17 digits, year first, so two requests
		// share a value only if both are built in the same millisecond.
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = new Date();
		String time = format.format(date);
		Map<String, String> sign = new HashMap<String, String>();
		sign.put("POSITION/k", "");
		sign.put("RANDOMCODE/v", "");
		List<Map<String, String>> signs = new ArrayList<Map<String, String>>();
		signs.add(sign);
		GII_HEAD head = new GII_HEAD();
		head.setFUNCNAME("B0015");
		head.setGZIP("false");
		head.setSIGN(signs);
		head.setSNID(time);
		head.setVERSION("PC2.0");
		GII_IBD ibd = new GII_IBD();
		ibd.setNOTICEID(noticeid);						//id
		ibd.setSTATUS(status);					//状态,同意或者拒绝
		ibd.setUSERNAME(username);
		DataBase login = new DataBase();
		login.setGII_HEAD(head);
		login.setGII_IBD(ibd);
		String loginstr = gson.toJson(login);
		return loginstr;
	}


	/**
	 * Returns the response array only when its first entry is "0"; otherwise it stores the array
	 * in backHints, queues REQFAILED and returns null, which tells the thread to stop.
	 */
	protected String[] httppost(String reqResult) {
		// 发送消息
		String[] responseString = WebServiceEngine.getInstance().sendReq(reqResult,con);
		Message message = new Message();
		mHandler.sendEmptyMessage(8080);
		if(!responseString[0].equals("0")){
			backHints = responseString;
			message.what = REQFAILED;
			mHandler.sendMessage(message);
			return null;
		}
		return responseString;	}

	class GuardianApplyThread extends Thread{
		// 建线程时就取下这次的请求，之后再点的一条不会把它换掉
		private final String req = reqResultApply;

		@Override
		public void run() {
			String[] response = httppost(req);
			if(response != null){
				// The second entry holds the JSON reply, which is parsed back into the same
				// DataBase shape used for the request.
				String data = response[1];
				Log.i(TAG, data);
				DataBase db = gson.fromJson(data, DataBase.class);
				GII_HEAD head = db.getGII_HEAD();
				String code = head.getRESCODE();
				backHints = new String[2];	//提示消息
				backHints[0] = "error";
				backHints[1] = head.getMSG();

				Message message = new Message();
				// Only RESCODE "0000" counts as success; either way the toast shows the server's
				// MSG.
				if("0000".equals(code)){
					message.what = REQSUCCESS;
					mHandler.sendMessage(message);
				}else{
					message.what = REQFAILED;
					mHandler.sendMessage(message);
				}
			}

		}

	}
	class Viewholder
	{
		//普通的告警消息布局
		@ViewInject(R.id.tv_msg_content)
		private TextView tvMsgContent;
		@ViewInject(R.id.tv_msg_time)
		private TextView tvMsgTime;
		
	}
	/**
	 * 入群请求的消息布局
	 */
	class JoinViewholder
	{
		@ViewInject(R.id.tv_msg_content_join)
		private TextView tvMsgContentJoin;
		@ViewInject(R.id.tv_msg_time_join)
		private TextView tvMsgTimeJoin;
		@ViewInject(R.id.bt_msg_agree_join)		//同意按钮
		private Button btMsgAgree;
		@ViewInject(R.id.bt_msg_refuse_join)	//拒绝按钮
		private Button btMsgRefuse;
		@ViewInject(R.id.tv_msg_alreadyAgree_join)	//处理后显示的状态
		private TextView tvMsgStatusJoin;
		@ViewInject(R.id.ll_msg_choice)			//选择是否同意或者拒绝的布局
		private LinearLayout llMsgChoice;

	}
}
