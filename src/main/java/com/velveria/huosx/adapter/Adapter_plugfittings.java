/*
 * Adapter for plug fitting rows, where each list entry is a raw configuration string. On every
 * bind, PlugUtils.getFittingValue parses that string. The first two values fill the name and type
 * views.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.util.PlugUtils;

import java.util.ArrayList;

/**
 * 插座配件列表的适配器：每项是配件的 JSON 配置，显示配件名称和类型
 */
public class Adapter_plugfittings extends BaseAdapter {
	private ArrayList<String> mdata;
	private LayoutInflater inflater;

	public Adapter_plugfittings(Context context, ArrayList<String> data) {
		this.mdata = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the raw configuration string, not the parsed values.
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView item;
		if (convertView == null) {
			item = new ItemView();
			convertView = inflater.inflate(R.layout.item_plugfitting, parent, false);
			item.name = (TextView) convertView.findViewById(R.id.item_plugfitting_name);
			item.type = (TextView) convertView.findViewById(R.id.item_plugfitting_type);
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		// 名称、类型、id
		String[] fitting = PlugUtils.getFittingValue(mdata.get(position));
		// Only indices 0 and 1 are used in the row.
		item.name.setText(fitting[0]);
		item.type.setText(fitting[1]);
		return convertView;
	}

	class ItemView {
		private TextView name;
		private TextView type;
	}
}
