/*
 * Feeds a grid-style list view from a list of maps, each holding an "ItemText" string and an
 * "ItemImage" drawable resource id. getView inflates the item layout only for a new row, caches
 * its image and text views in an ItemView holder stored as the view's tag, and on recycled rows
 * takes that holder back so only the text and image are rebound. The list is kept by reference,
 * not copied.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velveria.huosx.R;

import java.util.HashMap;
import java.util.List;

public class Adapter_memberfunction extends BaseAdapter {

	private List<HashMap<String, Object>> data;
	private LayoutInflater inflater;
	private Context con;
	private int itemWidth;
	private int itemHeight;

	public Adapter_memberfunction(Context con , List<HashMap<String,Object>> data , int itemWidth , int itemHeight) {
		this.con = con;
		this.data = data;
		this.inflater = LayoutInflater.from(this.con);
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView iv = null;
		if (convertView == null) {
			iv = new ItemView();
			convertView = inflater.inflate(R.layout.item_mygridview, null);

			// 已测量过宽度时，使条目保持正方形
			int width = convertView.getMeasuredWidth();
			// A freshly inflated view has not been measured yet, so its measured width is 0 and
			// the layout params are left as inflated.
			if (width != 0)
				convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));

			iv.image = (ImageView) convertView.findViewById(R.id.iv_item);
			iv.name = (TextView) convertView.findViewById(R.id.tv_item);
			convertView.setTag(iv);
		} else {
			iv = (ItemView) convertView.getTag();
		}

		HashMap<String, Object> map = data.get(position);

		iv.name.setText((String) map.get("ItemText"));
		// ItemImage must hold an Integer resource id; a missing value fails at this unboxing cast.
		iv.image.setImageDrawable(con.getResources().getDrawable((Integer) map.get("ItemImage")));

		return convertView;
	}

	class ItemView {
		private TextView name;
		private ImageView image;
	}

}
