/*
 * Turns each COMMUNITY into a row with a picture loaded by xUtils, the name, the telephone, the
 * address and a star rating. The constructor measures the display width once and builds one
 * ImageOptions. Each new row gets its image view fixed to width/5 by width/6, which matches the
 * requested load size. The five views are kept in an ItemView tag so recycled rows can reuse them.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.http.COMMUNITY;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 选择社区列表的适配器
 */
public class Adapter_CommunityList extends BaseAdapter {
	private LayoutInflater inflater;
	private Context con;
	private List<COMMUNITY> list;
	private int width;
	ImageOptions imageOptions;

	public Adapter_CommunityList(Context con, List<COMMUNITY> list) {
		super();
		this.con = con;
		this.list = list;
		inflater = LayoutInflater.from(this.con);
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point p = new Point();
		display.getSize(p);
		width=p.x;
		// On a 720-pixel-wide display the image is requested at 144 by 120 pixels, with 2 dp
		// rounded corners and the hsx drawable as the loading and failure image.
		imageOptions = new ImageOptions.Builder()
				.setSize(width/5, width/6)
				.setRadius(DensityUtil.dip2px(2))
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
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are the positions, so an item's id changes whenever the list is reordered.
		return arg0;
	}


	@Override
	public View getView(int pos, View converview, ViewGroup arg2) {
		ItemView item;
		if (converview == null) {
			item = new ItemView();
			converview = inflater.inflate(R.layout.item_xuanzeshequ, null);
			item.image = (ImageView) converview.findViewById(R.id.item_xuanzeshequ_touxiang);
			item.name = (TextView) converview.findViewById(R.id.item_xuanzeshequ_txt);
			item.phone = (TextView) converview.findViewById(R.id.item_xuanzeshequ_dianhua);
			item.address = (TextView) converview.findViewById(R.id.item_xuanzeshequ_weizhi);
			item.star = (RatingBar) converview.findViewById(R.id.item_xuanzeshequ_star);
			android.view.ViewGroup.LayoutParams para;
			para = item.image.getLayoutParams();
			para.height = width/6;
			para.width = width/5;
			item.image.setLayoutParams(para);
			converview.setTag(item);
		} else {
			item = (ItemView) converview.getTag();
		}
		COMMUNITY comunity = list.get(pos);
		x.image().bind(item.image, comunity.getPICURL1(), imageOptions);
		item.name.setText(comunity.getCOMMUNITYNAME());
		item.phone.setText(comunity.getTELEPHONE());
		item.address.setText(comunity.getADDRESS());
		// STARLEVEL arrives as text and must parse as a float; a null or non-numeric value makes
		// Float.valueOf throw, and the row fails to bind.
		item.star.setRating(Float.valueOf(comunity.getSTARLEVEL()));
		return converview;
	}

	class ItemView {
		private ImageView image;
		private TextView name;
		private TextView phone;
		private TextView address;
		private RatingBar star;
	}
	
}
