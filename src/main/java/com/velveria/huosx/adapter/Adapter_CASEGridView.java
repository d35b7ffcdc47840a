/*
 * Binds CASE entries into grid cells that each show a remote picture and a name. The constructor
 * reads the display width once and derives a single ImageOptions from it. getView sizes each new
 * cell's image to the same width/6 by width/7 box and has xUtils load PICURL into it with those
 * options, so the requested size and the shown size match.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.http.CASE;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Adapter_CASEGridView extends BaseAdapter{
	private LayoutInflater inflater;
	private Context con;
	private List<CASE> data;
	/**
	 * Display width in pixels, read once at construction; later changes such as a rotation do not
	 * update it.
	 */
	private int width;
	ImageOptions imageOptions;
	public Adapter_CASEGridView(Context con,List<CASE> data){
		super();
		this.con=con;
		this.data=data;
		inflater=LayoutInflater.from(this.con);
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		width=p.x;
		// On a 1080-pixel-wide display this requests 180 by 154 pixel images (integer division),
		// center-cropped with corners rounded by 3 dp, and shows the hsx drawable while loading
		// and on failure.
		imageOptions = new ImageOptions.Builder()
				.setSize(width/6, width/7)
				.setRadius(DensityUtil.dip2px(3))
				.setCrop(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.hsx)
				.setFailureDrawableId(R.drawable.hsx)
				.setUseMemCache(true)
				.setIgnoreGif(false)
				.build();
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
			convertView=inflater.inflate(R.layout.item_case, null);
			item.image=(ImageView)convertView.findViewById(R.id.item_caseIv);
			item.name=(TextView)convertView.findViewById(R.id.item_caseTv);
			android.view.ViewGroup.LayoutParams para;
			// Sizing happens only when a cell is inflated; recycled cells keep the box they were
			// already given.
			para = item.image.getLayoutParams();
			para.height = width/7;
			para.width = width/6;
			item.image.setLayoutParams(para);
			convertView.setTag(item);
		}else {
			item=(ItemView)convertView.getTag();
		}
		CASE pic = data.get(position);
		x.image().bind(item.image, pic.getPICURL(), imageOptions);
		item.name.setText(pic.getPICNAME());
		return convertView;
	}

	class ItemView{
		private ImageView image;
		private TextView name;
	}
}
