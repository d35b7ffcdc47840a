/*
 * Bottom tab bar of four tabs that stays in step with a ViewPager. Two layers of the same four
 * tabs are stacked, a back layer and a front layer, and each tab shows as selected by making its
 * front copy opaque and its back copy transparent. Scrolling the pager cross-fades the two tabs on
 * either side of the gesture, while tab clicks and setCurrentItem reset every tab and then
 * highlight one. setView must be called with the pager before any click or setCurrentItem call,
 * since both drive mViewPager.
 */
package com.velveria.huosx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velveria.huosx.R;

public class NavView extends FrameLayout {
	private ViewPager mViewPager;
	private LayoutInflater mLayoutInflater;

	private LinearLayout back;
	private LinearLayout font;

	private LinearLayout tabs_back_laoren;
	private LinearLayout tabs_back_wode;
	private LinearLayout tabs_back_xiaoxi;
	private LinearLayout tabs_back_zhoubian;

	private LinearLayout tabs_font_laoren;
	private LinearLayout tabs_font_wode;
	private LinearLayout tabs_font_xiaoxi;
	private LinearLayout tabs_font_zhoubian;

	@SuppressLint("InflateParams")
	public NavView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLayoutInflater = LayoutInflater.from(context);
		back = (LinearLayout) mLayoutInflater.inflate(R.layout.tabs_back, null);
		font = (LinearLayout) mLayoutInflater.inflate(R.layout.tabs_font, null);
		// The front layer is added second so it draws over the back layer, and only its tabs get
		// click listeners.
		this.addView(back);
		this.addView(font);

		tabs_back_laoren = (LinearLayout) back
				.findViewById(R.id.tabs_back_laoren);
		tabs_back_xiaoxi = (LinearLayout) back
				.findViewById(R.id.tabs_back_xiaoxi);
		tabs_back_zhoubian = (LinearLayout) back
				.findViewById(R.id.tabs_back_zhoubian);
		tabs_back_wode = (LinearLayout) back.findViewById(R.id.tabs_back_wode);

		// The first tab's back copy is not set here, so at start only the front copy of the first
		// tab is made opaque.
		tabs_back_xiaoxi.setAlpha(1);
		tabs_back_zhoubian.setAlpha(1);
		tabs_back_wode.setAlpha(1);

		tabs_font_laoren = (LinearLayout) font
				.findViewById(R.id.tabs_font_laoren);
		tabs_font_xiaoxi = (LinearLayout) font
				.findViewById(R.id.tabs_font_xiaoxi);
		tabs_font_zhoubian = (LinearLayout) font
				.findViewById(R.id.tabs_font_zhoubian);
		tabs_font_wode = (LinearLayout) font.findViewById(R.id.tabs_font_wode);

		tabs_font_laoren.setAlpha(1);

		LinearLayoutClickListener clickLis = new LinearLayoutClickListener();
		tabs_font_laoren.setOnClickListener(clickLis);
		tabs_font_xiaoxi.setOnClickListener(clickLis);
		tabs_font_zhoubian.setOnClickListener(clickLis);
		tabs_font_wode.setOnClickListener(clickLis);

	}

	public void setView(ViewPager viewPager) {
		mViewPager = viewPager;
		// Registers the listener that fades tabs while the user swipes between pages.
		mViewPager.setOnPageChangeListener(new OnPageChangeListenerAdapter());
	}

	/**
	 * Positions 0 to 3 map to the four tabs in order; any other value leaves every tab unselected
	 * and the pager unchanged.
	 */
	public void setCurrentItem(int position) {
		tabs_font_laoren.setAlpha(0);
		tabs_font_xiaoxi.setAlpha(0);
		tabs_font_zhoubian.setAlpha(0);
		tabs_font_wode.setAlpha(0);

		tabs_back_laoren.setAlpha(1);
		tabs_back_xiaoxi.setAlpha(1);
		tabs_back_zhoubian.setAlpha(1);
		tabs_back_wode.setAlpha(1);

		switch (position) {
		case 0:
			tabs_font_laoren.setAlpha(1);
			tabs_back_laoren.setAlpha(0);
			// Passing false jumps to the page without a smooth scroll, so no onPageScrolled fade
			// runs between distant tabs.
			mViewPager.setCurrentItem(0, false);
			break;
		case 1:
			tabs_font_xiaoxi.setAlpha(1);
			tabs_back_xiaoxi.setAlpha(0);
			mViewPager.setCurrentItem(1, false);
			break;
		case 2:
			tabs_font_zhoubian.setAlpha(1);
			tabs_back_zhoubian.setAlpha(0);
			mViewPager.setCurrentItem(2, false);
			break;
		case 3:
			tabs_font_wode.setAlpha(1);
			tabs_back_wode.setAlpha(0);
			mViewPager.setCurrentItem(3, false);
			break;
		}
	}

	public class OnPageChangeListenerAdapter implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		/**
		 * pos is the left page of the swipe and offset runs from 0 to 1 toward pos + 1. For pos 0
		 * and offset 0.25, the first tab's front copy gets alpha 0.75 and its back copy 0.25,
		 * while the second tab's front copy gets 0.25 and its back copy 0.75. There is no case 3
		 * because the last page has no page to its right.
		 */
		public void onPageScrolled(int pos, float offset) {
			switch (pos) {
			case 0:
				tabs_font_laoren.setAlpha(1 - offset);
				tabs_back_laoren.setAlpha(offset);

				tabs_font_xiaoxi.setAlpha(offset);
				tabs_back_xiaoxi.setAlpha(1 - offset);
				break;
			case 1:
				tabs_font_xiaoxi.setAlpha(1 - offset);
				tabs_back_xiaoxi.setAlpha(offset);

				tabs_font_zhoubian.setAlpha(offset);
				tabs_back_zhoubian.setAlpha(1 - offset);
				break;
			case 2:
				tabs_font_zhoubian.setAlpha(1 - offset);
				tabs_back_zhoubian.setAlpha(offset);

				tabs_font_wode.setAlpha(offset);
				tabs_back_wode.setAlpha(1 - offset);
				break;
			}
		}

		@Override
		public void onPageScrolled(int pos, float offset, int arg2) {
			Log.i("test", pos + "-" + offset);
			onPageScrolled(pos, offset);

		}

		@Override
		public void onPageSelected(int pos) {
			if (pos == 1) {
				tabs_font_xiaoxi.setAlpha(1);
				tabs_back_xiaoxi.setAlpha(0);

				tabs_font_laoren.setAlpha(0);
				tabs_font_wode.setAlpha(0);
				tabs_font_zhoubian.setAlpha(0);

				tabs_back_laoren.setAlpha(1);
				tabs_back_wode.setAlpha(1);
				tabs_back_zhoubian.setAlpha(1);
			}
		}
	}

	/**
	 * Shared by all four front tabs; each click clears every highlight first so exactly one tab
	 * ends up opaque.
	 */
	private class LinearLayoutClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Log.i("test", v.getId() + "");
			tabs_font_laoren.setAlpha(0);
			tabs_font_xiaoxi.setAlpha(0);
			tabs_font_zhoubian.setAlpha(0);
			tabs_font_wode.setAlpha(0);

			tabs_back_laoren.setAlpha(1);
			tabs_back_xiaoxi.setAlpha(1);
			tabs_back_zhoubian.setAlpha(1);
			tabs_back_wode.setAlpha(1);

			// The clicked view's id picks both the tab to highlight and the pager page, in the
			// same order as setCurrentItem.
			switch (v.getId()) {
			case R.id.tabs_font_laoren:
				tabs_font_laoren.setAlpha(1);
				tabs_back_laoren.setAlpha(0);
				mViewPager.setCurrentItem(0, false);
				break;
			case R.id.tabs_font_xiaoxi:
				tabs_font_xiaoxi.setAlpha(1);
				tabs_back_xiaoxi.setAlpha(0);
				mViewPager.setCurrentItem(1, false);
				break;
			case R.id.tabs_font_zhoubian:
				tabs_font_zhoubian.setAlpha(1);
				tabs_back_zhoubian.setAlpha(0);
				mViewPager.setCurrentItem(2, false);
				break;
			case R.id.tabs_font_wode:
				tabs_font_wode.setAlpha(1);
				tabs_back_wode.setAlpha(0);
				mViewPager.setCurrentItem(3, false);
				break;
			}
		}
	}
}
