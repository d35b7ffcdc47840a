/*
 * List adapter for guard areas. Each row shows an area's name, its radius placed into a string
 * resource, and a checkbox mirroring the area's checked flag. Rows are recycled through a holder
 * stored in the view's tag, so inflating and view lookups happen only for new rows.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.bean.AREA;

import java.util.List;

/**
 * 守护区域列表的适配器：区域名称、半径和勾选框（勾选状态即 AREA.isChecked）
 */
public class ActiveAreaAdp extends BaseAdapter {
	private Context mcontext;
	private List<AREA> mdata;
	private LayoutInflater inflater;

	public ActiveAreaAdp(Context context, List<AREA> data) {
		this.mcontext = context;
		this.mdata = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly; after the caller changes it, notifyDataSetChanged is
		// needed for the rows to follow.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView item;
		if (convertView == null) {
			item = new ItemView();
			convertView = inflater.inflate(R.layout.item_activearea, parent, false);
			item.name = (TextView) convertView.findViewById(R.id.item_activearea_name);
			item.radius = (TextView) convertView.findViewById(R.id.item_activearea_radius);
			item.check = (CheckBox) convertView.findViewById(R.id.cbCheckBox);
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		AREA area = mdata.get(position);
		item.name.setText(area.getAREA_NAME());
		// The radius text is passed as the format argument of activearea_radius.
		item.radius.setText(mcontext.getString(R.string.activearea_radius, area.getRADIUS()));
		// Set on every bind, because a recycled row still carries the previous area's check state.
		item.check.setChecked(area.isChecked());
		return convertView;
	}

	class ItemView {
		private TextView name;
		private TextView radius;
		private CheckBox check;
	}
}
