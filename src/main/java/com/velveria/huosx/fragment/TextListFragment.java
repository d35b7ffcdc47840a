/*
 * Base for pages that show a fixed string-array resource, one item per row. Subclasses only name
 * the array through textArray. onCreateView builds the list and its adapter once, then reuses the
 * cached view, detaching it from any earlier parent so it can be returned again.
 */
package com.velveria.huosx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velveria.huosx.R;

/**
 * 康安之家、老有所为里的文字页：列出一个随应用发布的字符串数组（res/values/widgets.xml）
 */
public abstract class TextListFragment extends BaseFragment {

	private View mFragmentView;

	/** 本页列出的字符串数组 */
	protected abstract int textArray();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.tabs_textlist, container, false);
			ListView list = (ListView) mFragmentView.findViewById(R.id.tabs_textlist_lv);
			// The array is read only when the view is first built, so textArray runs once per
			// fragment instance.
			list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_tabs_text, R.id.item_tabs_text,
					getResources().getStringArray(textArray())));
		}
		// 复用的视图可能还挂在上一个容器上，先取下来
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeView(mFragmentView);
		}
		return mFragmentView;
	}

	@Override
	protected void lazyLoad() {
		// 内容是固定文字，已在 onCreateView 中填好，无需延迟加载
	}
}
