/*
 * Builds the popup content view for a map marker from whichever location record is passed in,
 * choosing the layout and the fields shown by the record's runtime type. A history record or a
 * multi/single info record fills title and content text in one layout, while a current-location
 * record gets a second layout with call and chat buttons. The chat button hands off to
 * ToSingleChat, which opens the chat screen for the title passed to getView.
 */
package com.velveria.huosx.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.bean.MULTIINFO;
import com.velveria.huosx.bean.SINGLEINFO;
import com.velveria.huosx.db.bean.CurrentLocationInfo;
import com.velveria.huosx.db.bean.HistoryLocationInfo;
import com.velveria.huosx.em.ui.ChatActivity;

public class InfoWindowView {
	private static final String TAG = "InfoWindowView";

	private static GeoCoder geoCoder = GeoCoder.newInstance();
	private Context con;

	public static View getView(final Context con, final Activity activity,
			final Object obj, final String title) {
		// The first entry of the user list is taken as the logged-in account, so that list must
		// hold at least one entry before any popup is built.
		String loginUsername = DataSingleton.getDataInstance()
				.getGII_IBD().getUSERINFOLIST().get(0).getUSER_NAME();// 获取登录帐号
		Log.i(TAG, "---登录帐号：" + loginUsername);
		LayoutInflater inflater = LayoutInflater.from(con);
		View view = inflater.inflate(R.layout.pop_location1, null);
		String address = "";
		TextView tvContent = (TextView) view.findViewById(R.id.tv_Content);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		if (obj instanceof HistoryLocationInfo) {
			address = ((HistoryLocationInfo) obj).getAddress();// 历史痕迹信息
			// An address of "0" shows as blank, so the content becomes e.g. "  12:00" instead of
			// "0  12:00".
			address = "0".equals(address) ? "" : address;
			String reporttime = ((HistoryLocationInfo) obj).getReporttime();
			String username = ((HistoryLocationInfo) obj).getUsername();
			tvTitle.setText(username);
			tvContent.setText(address + "  " + reporttime);
		} else if (obj instanceof CurrentLocationInfo) {
			// Current-location records replace the already inflated view and rebind both text
			// fields, because only this layout holds the call and chat buttons.
			view = inflater.inflate(R.layout.pop_location2, null);
			tvContent = (TextView) view.findViewById(R.id.tv_Content);
			tvTitle = (TextView) view.findViewById(R.id.tv_title);
			address = ((CurrentLocationInfo) obj).getAddress();
			address = "0".equals(address) ? "" : address;
			String reporttime = ((CurrentLocationInfo) obj).getReporttime();
			String username = ((CurrentLocationInfo) obj).getUsername();
			Log.i(TAG, "---切换帐号：" + username);
			tvTitle.setText(username);
			tvContent.setText(address + "  " + reporttime);
			FrameLayout btCallPhone = (FrameLayout) view
					.findViewById(R.id.fl_location_callphone);// 拨打电话
			FrameLayout btLocationChat = (FrameLayout) view
					.findViewById(R.id.fl_location_chat);// 聊天
			// The buttons still get listeners below; they are just hidden when the tracked user is
			// the logged-in user.
			if (loginUsername.equals(username)) {// 跟踪自己的状态下，不显示拨打电话和聊天功能
				btCallPhone.setVisibility(View.GONE);
				btLocationChat.setVisibility(View.GONE);
			}
			// 拨打电话监听
			btCallPhone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The record's username is used directly as the number to dial.
					String tel = ((CurrentLocationInfo) obj).getUsername();
					Intent intent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + tel));
					// Needed because con may not be an Activity, and starting an activity from a
					// non-Activity context requires a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					con.startActivity(intent);

				}
			});
			// 聊天监听
			btLocationChat.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The chat partner is the title given to getView, not the record's username.
					ToSingleChat(activity, title);
				}
			});
			return view;
		} else if (obj instanceof MULTIINFO) {
			// Only the content text is set here; the title keeps whatever the layout defines.
			address = ((MULTIINFO) obj).getADDRESS();
			String reporttime = ((MULTIINFO) obj).getREPORTTIME();
			tvContent.setText(address + "  " + reporttime);
		} else if (obj instanceof SINGLEINFO) {
			tvTitle.setText(title);
			address = ((SINGLEINFO) obj).getADDRESS();
			String reporttime = ((SINGLEINFO) obj).getREPORTTIME();
			tvContent.setText(address + "  " + reporttime);
		}
		// Records of any other type return the first layout with its text untouched.
		return view;

	}

	/**
	 * 聊天
	 * 
	 * @param con
	 * @param user2
	 */
	private static void ToSingleChat(Context con, String user2) {
		Intent intent = new Intent(con, ChatActivity.class);
		Bundle arg = new Bundle();
		arg.putString("userId", user2);
		// A chatType of 1 is passed along with the partner's id as extras for ChatActivity.
		arg.putInt("chatType", 1);
		intent.putExtras(arg);
		con.startActivity(intent);
	}
}
