package com.velveria.huosx.fragment.kanganhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velveria.huosx.R;
import com.velveria.huosx.fragment.BaseFragment;

/**
 * 康安之家“荣誉接力”页：家庭和老人的荣誉故事
 */
public class FraKanganhomeHonor extends BaseFragment {

	private View mFragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.tabs_textlist, container, false);
			ListView list = (ListView) mFragmentView.findViewById(R.id.tabs_textlist_lv);
			list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_tabs_text, R.id.item_tabs_text,
					getResources().getStringArray(R.array.kanganhome_honor)));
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
		// 内容是随应用发布的固定文字（res/values/widgets.xml），已在 onCreateView 中填好，无需延迟加载
	}
}
