/*
 * Builds the home screen once and reuses it: a three-image banner pager with indicator dots that
 * advances every five seconds, a three-cell grid and two tiles that each open another screen, and
 * a headline list parsed from a bundled JSON asset. On the first onCreateView call it runs
 * initView, then initData, then initCirculation, so widgets are found before data is bound and the
 * pager has its adapter before the timer moves it. imageViewList is shared by the pager adapter
 * and the dot logic, and the modulo mapping from pager position to image index is the same in
 * both.
 */
package com.velveria.huosx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_healthregimen;
import com.velveria.huosx.activity.Activity_kanganhome;
import com.velveria.huosx.activity.Activity_laoyousuowei;
import com.velveria.huosx.activity.Activity_smartdeviceintroduction;
import com.velveria.huosx.activity.Activity_smartexperience;
import com.velveria.huosx.bean.Tngou;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Fragment_homepage extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private Context con;
	private ViewPager vpHomepageTopnews;
	private LinearLayout llPointGroup;
	private ListView lvHomepage;
	private GridView gvHomepage;
	private RelativeLayout rlHomepagSmartexp, rlHomepagSmartdev;
	
	/**
	 * Drives the banner timer and is created once in initCirculation; the touch listener also uses
	 * it to pause and resume the timer.
	 */
	private Handler mHandler;
	private List<ImageView> imageViewList;
	/**
	 * Index of the dot that is currently enabled, in 0..imageViewList.size()-1, so onPageSelected
	 * can turn it off before enabling the new one.
	 */
	private int previousPosition = 0;
	private Intent intent;

	/** 健康圈功能名称 **/
	String[] itemNames = { "康安之家", "老有所为", "保健养生" };

	/** 图片所需要的id **/
	int[] itemIcons = {  R.drawable.velveria, R.drawable.lysw, R.drawable.yangsheng };
	
    /** 顶部轮播图片数组 **/
	int[] topnewsPhoto = new int[] { R.drawable.htn1, R.drawable.htn2,
			R.drawable.htn3 };
	
	private TopnewsAdapter myVpAdapter;
	private Gson gson;
	private String newsInfoStr;
	private List<Tngou.ListBean> tngouList;
	private View mFragmentView;
	/**
	 * Set in onDestroy; the banner handler checks it first and then returns without re-posting,
	 * which ends the five-second chain.
	 */
	private boolean isStop = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStop = true;
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is cached, so a later onCreateView call reuses the same widgets and
		// adds no second set of dots or second timer.
		if (mFragmentView == null) {
			mFragmentView = (LinearLayout) inflater.inflate(R.layout.frag_homepage, container, false);
			con = this.getContext();
			gson = new Gson();
			 // 顶部轮播图
            initView();

            // 加载数据
            initData();
			// 轮播图循环
			initCirculation();
		}

		// A cached view can still be attached to the container from the previous pass and must be
		// detached, because adding a view that already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeView(mFragmentView);
		}

		return mFragmentView;
	}

	private void initView() {
		vpHomepageTopnews = (ViewPager) mFragmentView.findViewById(R.id.vp_homepage_topnews);
		llPointGroup = (LinearLayout) mFragmentView.findViewById(R.id.ll_point_group);
		gvHomepage = (GridView) mFragmentView.findViewById(R.id.gv_homepage);
		lvHomepage = (ListView) mFragmentView.findViewById(R.id.lv_homepage);
		rlHomepagSmartexp = (RelativeLayout) mFragmentView.findViewById(R.id.rl_homepage_smartexp);
		rlHomepagSmartdev = (RelativeLayout) mFragmentView.findViewById(R.id.rl_homepage_smartdevice);

		vpHomepageTopnews.setOnPageChangeListener(this);
		rlHomepagSmartexp.setOnClickListener(this);
		rlHomepagSmartdev.setOnClickListener(this);
		
		imageViewList = new ArrayList<ImageView>();
	}

	private void initData() {
		// Builds one banner image and one dot per entry, so the dot group's child count equals
		// imageViewList.size() and both can be indexed with the same value.
		for (int i = 0; i < topnewsPhoto.length; i++) {
			ImageView iv = new ImageView(con);
			iv.setBackgroundResource(topnewsPhoto[i]);
			imageViewList.add(iv);

			// 初始化指示小点，添加到点组中
			View v = new View(con);
			v.setBackgroundResource(R.drawable.point_bg);
			
			// Dots are 10x10 raw pixels, not dp, and each dot after the first gets a 5-pixel left
			// margin.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			if (i != 0) {
				params.leftMargin = 5;
			}
			v.setLayoutParams(params);
			// 设置默认是不可用
			v.setEnabled(false);
			llPointGroup.addView(v);
		}

		// 读取newsinfo.txt
		getNewsInfo();
		// Headlines are bound only when the asset text was read; the list adapter also reports
		// zero rows while tngouList is null.
		if (newsInfoStr != null) {
			Tngou tngou = gson.fromJson(newsInfoStr, Tngou.class);
			tngouList = tngou.getList();
			// 头条列表适配器
			MyListViewAdapter myLvAdapter = new MyListViewAdapter();
			lvHomepage.setAdapter(myLvAdapter);
		}

		// 网格适配器
		MyGridViewAdapter myAdapter = new MyGridViewAdapter();
		gvHomepage.setAdapter(myAdapter);
		
		// 顶部轮播适配器
		myVpAdapter = new TopnewsAdapter();
		vpHomepageTopnews.setAdapter(myVpAdapter);

		// 设置第一个小点为选中状态
		previousPosition = 0;
		llPointGroup.getChildAt(previousPosition).setEnabled(true);
		// 默认设置到中间的某个position
		int offset = 1073741823 % imageViewList.size();// 1073741823 = 2^31/2-1
		int currentPosition = 1073741823 - offset;// 保证currentPosition是图片数量的整数倍
		vpHomepageTopnews.setCurrentItem(currentPosition);
		
		// 网格监听
		gvHomepage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions follow the order of itemNames and itemIcons, so positions 0 to 2
				// each open one screen and any other position is ignored.
				switch (position) {
				case 0:
					// 康安之家
					toKanganhome();
					break;
				case 1:
					// 老有所为
					toOldmanactivity();
					break;
				case 2:
					// 保健养生
					toHealthregimen();
					break;

				default:
					break;
				}
			}

		});
	}

	/**
	* 健康圈功能网格适配器
	*/
	private class MyGridViewAdapter extends BaseAdapter {
		/**
		 * Inflates a fresh cell on every call without reusing convertView; itemIcons is indexed in
		 * parallel with itemNames, which sets getCount, so both arrays must keep the same length.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(con, R.layout.item_healthregimen, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_healthregimen);
			TextView tv_item_title = (TextView) view.findViewById(R.id.tv_healthregimen);
			iv.setImageResource(itemIcons[position]);
			tv_item_title.setText(itemNames[position]);
			return view;
		}

		@Override
		public int getCount() {
			return itemNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	* 头条ListView适配器
	*/
	private class MyListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return tngouList == null ? 0 : tngouList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Tngou.ListBean listBean = tngouList.get(position);
			Viewholder viewholder;
			// On first use of a row view, xUtils fills the holder's @ViewInject fields from the
			// row, and the holder is stored as the tag so recycled rows skip the lookups.
			if (convertView == null) {
				viewholder = new Viewholder();
				convertView = LayoutInflater.from(con).inflate(R.layout.item_bdinfo, null);
				x.view().inject(viewholder, convertView);
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			String title = listBean.getTitle();
			String timeStr = listBean.getTime();
			viewholder.tvBdinfoTitle.setText(title);
			viewholder.tvBdinfoTime.setText(timeStr);
			return convertView;
		}
	}

	// 创建控件
	private class Viewholder {
		@ViewInject(R.id.tv_bdinfo_title)
		private TextView tvBdinfoTitle;
		@ViewInject(R.id.tv_bdinfo_time)
		private TextView tvBdinfoTime;
	}

	@Override
	protected void lazyLoad() {

	}

	private void initCirculation() {
		if (mHandler == null) {
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					if (isStop) {
						return;
					}
					// 去切换到下一张图片
					int item = vpHomepageTopnews.getCurrentItem();
					item++;
					// Advances by one and wraps past the last index: with three images, item 2
					// becomes 3, which is reset to 0.
					if (item > topnewsPhoto.length - 1) {
						item = 0;// 显示第一张图片
					}
					vpHomepageTopnews.setCurrentItem(item);
					// 在发延时消息
					mHandler.sendEmptyMessageDelayed(0, 5000);
				};
			};
			// 发送延时消息
			mHandler.sendEmptyMessageDelayed(0, 5000);
			// Pauses auto-advance while a finger is down by clearing queued messages, and restarts
			// the five-second countdown on release or cancel.
			vpHomepageTopnews.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						System.out.println("ACTION_DOWN");
						mHandler.removeCallbacksAndMessages(null);
						break;
					case MotionEvent.ACTION_UP:
						mHandler.sendEmptyMessageDelayed(0, 5000);
						break;
					case MotionEvent.ACTION_CANCEL:
						mHandler.sendEmptyMessageDelayed(0, 5000);
						break;
					default:
						break;
					}
					// 返回false，不消费事件，让ViewPager继续处理滑动
					return false;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_homepage_smartexp:
			toSmartexperience();
			break;
		case R.id.rl_homepage_smartdevice:
			toSmartdevinfo();
			break;

		default:
			break;
		}
	}

	private void toSmartexperience() {
		intent = new Intent(con,Activity_smartexperience.class);
		startActivity(intent);
	}

	/**
	* 跳转到老有所为Activity
	 */
	protected void toOldmanactivity() {
		intent = new Intent(con,Activity_laoyousuowei.class);
		startActivity(intent);
	}
	
	/**
	* 跳转到保健养生
	 */
	private void toHealthregimen() {
		intent = new Intent(con,Activity_healthregimen.class);
		startActivity(intent);
	}

	private void toSmartdevinfo() {
		 intent = new Intent(con,Activity_smartdeviceintroduction.class);
		 startActivity(intent);
	}

	/**
	* 跳转到康安之家
	 */
	protected void toKanganhome() {
		intent = new Intent(con,Activity_kanganhome.class);
		startActivity(intent);
	}

	/**
	 * Reads the whole asset into memory, sizing the buffer from available(); any IOException is
	 * rethrown unchecked, so a missing or unreadable newsinfo.txt makes fragment creation fail.
	 */
	private void getNewsInfo() {
		try {
			InputStream is = con.getAssets().open("newsinfo.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			// 一次 read 可能读不满，readFully 读到 buffer 满为止
			new DataInputStream(is).readFully(buffer);
			is.close();
			// Decoded as UTF-8; initData passes this JSON text to Gson as a Tngou object.
			newsInfoStr = new String(buffer, "utf-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	* 界面切换过程调用的方法
	* position : 当前页面，及你点击滑动的页面
	* positionOffset:当前页面偏移的百分比
	* positionOffsetPixels:当前页面偏移的像素位置
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	* 滑到了某个界面
	 */
	@Override 
	public void onPageSelected(int position) {
		// Pager positions can exceed the image count, so the dot index is the position modulo the
		// size; for example, position 4 with three images selects dot 1.
		int newPosition = position % imageViewList.size();
		// 把之前的设置为false
		llPointGroup.getChildAt(previousPosition).setEnabled(false);
		llPointGroup.getChildAt(newPosition).setEnabled(true);
		previousPosition = newPosition;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Pages are the same three ImageView objects, chosen by position % size and added to or
	 * removed from the pager directly.
	 */
	private class TopnewsAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = imageViewList.get(position % imageViewList.size());
			vpHomepageTopnews.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			vpHomepageTopnews.removeView(imageViewList.get(position % imageViewList.size()));
		}
	}
}
