/*
 * Screen shown when no user is logged in: it inflates its layout once, titles it "未登录", hides the
 * back and function buttons, and sends the login button to MainActivity while finishing the host
 * Activity_Home.
 */
package com.velveria.huosx.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velveria.huosx.MainActivity;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.Activity_Home;

public class Fragment_unlogin extends BaseFragment {
	private static final String TAG = "Fragment_unlogin";
	private View mFragmentView;

	private Activity_Home home;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mFragmentView == null) {
			mFragmentView = (LinearLayout) inflater.inflate(
					R.layout.huosx_unlogin, container, false);
			initView();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，
		// 要不然会发生这个mFragmentView已经有parent的错误。
		ViewGroup parent = (ViewGroup) mFragmentView.getParent();
		if (parent != null) {
			parent.removeView(mFragmentView);
		}
		return mFragmentView;
	}

	@Override
	protected void lazyLoad() {

	}

	private void initView() {

		// The host must be Activity_Home, since ToLogin finishes it.
		home = (Activity_Home) getActivity();
		TextView title = (TextView) mFragmentView
				.findViewById(R.id.biaotilan_biaoti_);
		FrameLayout back = (FrameLayout) mFragmentView
				.findViewById(R.id.biaotilan_fanhui);
		FrameLayout function = (FrameLayout) mFragmentView
				.findViewById(R.id.biaotilan_gongneng);
		Button bt_login = (Button) mFragmentView.findViewById(R.id.unlogin_bt);
		title.setText("未登录");
		back.setVisibility(View.INVISIBLE);
		function.setVisibility(View.INVISIBLE);
		bt_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToLogin();
			}
		});
	}

	private void ToLogin() {
		Intent intent = new Intent(home, MainActivity.class);
		startActivity(intent);
		// Finishing the home activity keeps the back button from returning to this logged-out
		// screen after login.
		home.finish();

	}
}
