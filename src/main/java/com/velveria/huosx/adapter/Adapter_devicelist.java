/*
 * Device list adapter. Each row shows the device name, or the device id when the name is empty.
 * The default marker is shown only for the device whose LV equals My_applacation.DefultDevice.
 * Rows reuse a holder kept in the view's tag.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.http.DEVICEINFO;

import java.util.List;

/**
 * 设备列表的适配器：设备名称（没有名称时显示设备号），默认设备带“默认”标记
 */
public class Adapter_devicelist extends BaseAdapter {
	private List<DEVICEINFO> mdata;
	private LayoutInflater inflater;

	public Adapter_devicelist(Context context, List<DEVICEINFO> data) {
		this.mdata = data;
		inflater = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView item;
		if (convertView == null) {
			item = new ItemView();
			convertView = inflater.inflate(R.layout.item_devicelist, parent, false);
			item.name = (TextView) convertView.findViewById(R.id.item_devicelist_name);
			item.isdefault = (TextView) convertView.findViewById(R.id.item_devicelist_default);
			convertView.setTag(item);
		} else {
			item = (ItemView) convertView.getTag();
		}
		DEVICEINFO device = mdata.get(position);
		// isEmpty covers both null and "", so a device with either shows its DEVICEID instead.
		item.name.setText(TextUtils.isEmpty(device.getDEVICENAME()) ? device.getDEVICEID() : device.getDEVICENAME());
		// Visibility is set both ways on every bind because rows are recycled; GONE also removes
		// the marker's space from the row.
		item.isdefault.setVisibility(My_applacation.DefultDevice.equals(device.getLV()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ItemView {
		private TextView name;
		private TextView isdefault;
	}
}
