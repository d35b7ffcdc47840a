/*
 * Base for pager pages: each time the pager marks a page visible, setUserVisibleHint records it in
 * isVisible and calls the subclass's lazyLoad, possibly before the view exists.
 */
package com.velveria.huosx.fragment;

import android.support.v4.app.Fragment;

/**
 * ViewPager 中的页面基类：页面对用户可见时调用 lazyLoad()。
 */
public abstract class BaseFragment extends Fragment {
	/** 当前页面是否对用户可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisible) {
			lazyLoad();
		}
	}

	/** 页面可见时加载数据 */
	protected abstract void lazyLoad();
}
