package com.velveria.huosx.fragment.oldmanactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velveria.huosx.R;
import com.velveria.huosx.fragment.BaseFragment;

/**
 * 老有所为“购物狂潮”页：老人常用物品的选购提示和防骗提醒
 */
public class FraOldmanactShopping extends BaseFragment {

	private View mFragmentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mFragmentView == null) {
			mFragmentView = inflater.inflate(R.layout.tabs_textlist, container, false);
			ListView list = (ListView) mFragmentView.findViewById(R.id.tabs_textlist_lv);
			list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_tabs_text, R.id.item_tabs_text,
					getResources().getStringArray(R.array.oldmanact_shopping)));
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
