/*
 * Lists GUARDER records, one row each with USERNAME2 and the insert time prefixed by the addtime
 * string resource. Rows are inflated once, their two text views are cached in an ItemView tag, and
 * they are rebound on every call. The no-argument constructor sets nothing, so only the
 * two-argument form leaves the adapter able to serve rows.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.http.GUARDER;

import java.util.List;

/**
 * 授权管理的适配器
 */
public class Adapter_ListViewSlide extends BaseAdapter{
	private LayoutInflater inflater;
	private Context mcontext;
	private List<GUARDER> mdata;
	
	public Adapter_ListViewSlide(){}
	
	public Adapter_ListViewSlide(Context con,List<GUARDER> data){
		super();
		this.mcontext = con;
		this.mdata = data;
		// Logs the list size at creation, which also means a null list throws here rather than
		// later in getCount.
		Log.i("test", mdata.size()+"");
		inflater=LayoutInflater.from(con);
	}
	
	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup arg2) {
		ItemView item;
		if (converView==null) {
			item=new ItemView();
			converView=inflater.inflate(R.layout.item_managerauthority, null);
			item.tel=(TextView)converView.findViewById(R.id.authority_phone);
			item.time=(TextView)converView.findViewById(R.id.authority_timejoin);
			converView.setTag(item);
		}else {
			item=(ItemView)converView.getTag();
		}
		GUARDER Guarder = mdata.get(position);
		item.tel.setText(Guarder.getUSERNAME2());
		item.time.setText(mcontext.getString(R.string.addtime)+Guarder.getINSERTTIME());
		return converView;
	}

	class ItemView{
		private TextView tel;
		private TextView time;
	}
}
