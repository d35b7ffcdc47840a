/*
 * Binds LINKMAN contacts into rows showing the name, the phone and the addtime label joined to
 * INSERTTIME. New rows are inflated with no parent, and their three text views are cached in an
 * ItemView tag. Recycled rows read that tag back and all three texts are rewritten, so nothing
 * from an earlier contact remains.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.http.LINKMAN;

import java.util.List;

public class Adapter_WhiteList extends BaseAdapter
{
	private LayoutInflater	inflater;
	private Context con;
	private List<LINKMAN> data;
	
	public Adapter_WhiteList() {
	}
	
	public Adapter_WhiteList(Context con,List<LINKMAN> data){
		super();
		this.con = con;
		this.data = data;
		inflater = LayoutInflater.from(con);
	}
	
	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2)
	{
		ItemView item;
		if (convertView==null){
			item=new ItemView();
			convertView=inflater.inflate(R.layout.item_whitelist, null);
			item.tel=(TextView)convertView.findViewById(R.id.whitelist_tel);
			item.name=(TextView)convertView.findViewById(R.id.whitelist_name);
			item.time=(TextView)convertView.findViewById(R.id.whitelist_addtime);
			convertView.setTag(item);
		}else {
			item=(ItemView)convertView.getTag();
		}
		LINKMAN linkman = data.get(position);
		item.name.setText(linkman.getLINKMANNAME());
		item.tel.setText(linkman.getLINKMANPHONE());
		// The label is the addtime string followed directly by INSERTTIME with no separator added;
		// a null time prints as "null".
		item.time.setText(con.getString(R.string.addtime)+linkman.getINSERTTIME());
		return convertView;
	}
	
	class ItemView{
		private TextView name;
		private TextView tel;
		private TextView time;
	}
	
}
