/*
 * Fills grid cells from maps built by the caller. Each HashMap must hold a String under "ItemText"
 * for the label and an Integer drawable resource id under "ItemImage". That id is resolved through
 * the context's resources and handed to Utils.setBackground for the cell's image view. New cells
 * are inflated and their views cached in an ItemView tag, which recycled cells reuse.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.util.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 老人GridView的适配器
 */
public class Adapter_GridView extends BaseAdapter{
	private LayoutInflater inflater;
	private Context con;
	private List<HashMap<String, Object>> data;
	public Adapter_GridView(Context con,List<HashMap<String, Object>> data){
		super();
		this.con=con;
		this.data=data;
		inflater=LayoutInflater.from(this.con);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ItemView item;
		if(convertView==null){
			item=new ItemView();
			convertView=inflater.inflate(R.layout.item_laoren, null);
			item.image=(ImageView)convertView.findViewById(R.id.item_laorenIv);
			item.name=(TextView)convertView.findViewById(R.id.item_laorenTv);
			convertView.setTag(item);
		}else {
			item=(ItemView)convertView.getTag();
		}
		HashMap<String, Object> map = data.get(position);
		item.name.setText((String)map.get("ItemText"));
		// A missing "ItemImage" entry unboxes null and throws, and a value of any other type fails
		// the cast.
		Utils.setBackground(item.image,con.getResources().getDrawable((Integer)map.get("ItemImage")));
		return convertView;
	}

	class ItemView{
		private ImageView image;
		private TextView name;
	}
}
