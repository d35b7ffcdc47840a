/*
 * Feeds a list view with one row per HistoryLocationInfo, showing its address and report time.
 * getView reuses the rows the list hands back: a new row is inflated, and xUtils injects its two
 * @ViewInject text views into a Viewholder that is kept as the row's tag. A recycled row only has
 * that tag read back before both texts are overwritten.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.db.bean.HistoryLocationInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AdapterPhoneHistoryLocation extends BaseAdapter{
	private LayoutInflater inflater;
	private Context con;
	private List<HistoryLocationInfo> infoList;
	private String username;
	
	public AdapterPhoneHistoryLocation(Context context, List<HistoryLocationInfo> infoList, String username){
		this.con = context;
		this.infoList = infoList;
		this.username = username;
		inflater = LayoutInflater.from(con);
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return infoList.get(arg0);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View converview, ViewGroup parent) {
		Viewholder holder;
		HistoryLocationInfo info = infoList.get(pos);
		if(converview == null){
			holder = new Viewholder();
			converview = inflater.inflate(R.layout.item_phone_historylocation, null);
			x.view().inject(holder,converview);
			converview.setTag(holder);
		}else{
			holder = (Viewholder) converview.getTag();
		}
		String address = info.getAddress();
		String time = info.getReporttime();
		// A null or empty address or time is replaced by a fixed failure text, and both texts are
		// always set, so a recycled row never keeps the previous entry's values.
		address = (address==null||address.equals(""))?"获取地址失败...":address;
		time = (time==null||time.equals(""))?"获取时间失败...":time;
		holder.tvPhohislocAddress.setText(address);
		holder.tvPhohislocTime.setText(time);
		return converview;
	}

	class Viewholder{
		@ViewInject(R.id.tv_phohisloc_address)
		private TextView tvPhohislocAddress;
		@ViewInject(R.id.tv_phohisloc_time)
		private TextView tvPhohislocTime;
	}
}
