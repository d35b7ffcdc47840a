/*
 * Pager adapter for full-screen case images, one page per CASE. The caller's imageViews array
 * serves as a cache indexed by position. A page's ImageView and its image load are created the
 * first time that position is instantiated. They are reused when the pager brings the page back.
 * The array must be at least as long as data.
 */
package com.velveria.huosx.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velveria.huosx.R;
import com.velveria.huosx.http.CASE;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 病历图片全屏浏览的适配器：每页一张 CASE 图片（PICURL），
 * 页面的 ImageView 建好后存进 imageViews 中对应的位置，重复使用。
 */
public class ViewPagerAdp extends PagerAdapter {
	private Context con;
	private List<CASE> data;
	private ImageView[] imageViews;
	private ImageOptions imageOptions;

	public ViewPagerAdp(Context con, List<CASE> data, ImageView[] imageViews) {
		this.con = con;
		this.data = data;
		this.imageViews = imageViews;
		imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
				.setLoadingDrawableId(R.drawable.hsx)
				.setFailureDrawableId(R.drawable.hsx)
				.setUseMemCache(true)
				.build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is its ImageView, which instantiateItem also returns as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews[position];
		// Creating and binding only for an empty slot means each image is requested once per
		// position.
		if (imageView == null) {
			imageView = new ImageView(con);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			x.image().bind(imageView, data.get(position).getPICURL(), imageOptions);
			imageViews[position] = imageView;
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in imageViews so a later instantiateItem can add it
		// back, which needs it to have no parent.
		container.removeView((View) object);
	}
}
