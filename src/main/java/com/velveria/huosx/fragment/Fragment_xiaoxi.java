/*
 * A message tab that lists the stored MessageInfo records for the logged-in user, newest first.
 * The view is inflated once and cached in mFragmentView, and initView binds Adapter_Message to the
 * shared messages list. refresh refills that list from MessageDao.queryUser and notifies the
 * adapter. refresh runs on onResume and whenever the pager shows the page, and returns early until
 * initView has run.
 */
package com.velveria.huosx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_Home;
import com.velveria.huosx.adapter.Adapter_Message;
import com.velveria.huosx.db.bean.MessageInfo;
import com.velveria.huosx.db.dao.MessageDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页：列出本机保存的、发给登录用户的消息（告警和入群申请），最新的在前。
 */
public class Fragment_xiaoxi extends BaseFragment {
	private static final String TAG = "Fragment_xiaoxi";
	private View mFragmentView;
	private ListView listView;
	private Adapter_Message adapter;
	/** 适配器持有的列表，刷新时替换其中的内容 */
	private final List<MessageInfo> messages = new ArrayList<MessageInfo>();

	private Activity_Home home;

	public Fragment_xiaoxi() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mFragmentView == null) {
			mFragmentView = (LinearLayout) inflater.inflate(R.layout.huosx_xiaoxi, container, false);
			initView();
		}
		// 缓存的 mFragmentView 如果已经有 parent，先从 parent 中移除
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeView(mFragmentView);
		}
		return mFragmentView;
	}

	private void initView() {
		// Assumes the host is Activity_Home; its username selects whose messages are loaded.
		home = (Activity_Home) getActivity();
		listView = (ListView) mFragmentView.findViewById(R.id.xiaoxi_list);
		TextView empty = (TextView) mFragmentView.findViewById(R.id.xiaoxi_empty);
		listView.setEmptyView(empty);
		// The adapter keeps this list instance, so refresh must change the list's contents rather
		// than assign a new list.
		adapter = new Adapter_Message(home, messages, home.username);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void lazyLoad() {
		refresh();
	}

	/**
	 * 重新读取登录用户的消息
	 */
	private void refresh() {
		if (adapter == null) {
			// 页面还没有创建
			return;
		}
		List<MessageInfo> list = MessageDao.queryUser(home.username);
		messages.clear();
		if (list != null) {
			// 按保存的先后读出，最新的放在最前
			for (int i = list.size() - 1; i >= 0; i--) {
				messages.add(list.get(i));
			}
		}
		adapter.notifyDataSetChanged();
	}
}
