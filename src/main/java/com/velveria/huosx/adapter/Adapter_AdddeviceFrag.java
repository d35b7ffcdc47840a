/*
 * Pager adapter that serves the caller's fragments one per page, in list order. The list is held
 * rather than copied, so getCount and getItem always reflect its current contents.
 */
package com.velveria.huosx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 添加设备页面 ViewPager 的适配器，每页一个 Fragment
 */
public class Adapter_AdddeviceFrag extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public Adapter_AdddeviceFrag(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
