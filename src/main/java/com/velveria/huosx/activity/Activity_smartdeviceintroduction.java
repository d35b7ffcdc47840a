/*
 * Shows the smart-device introduction screen. onCreate sets the layout, injects the title-bar
 * views with xUtils, then hides the right-hand title area, sets the title and makes back finish
 * the activity.
 */
package com.velveria.huosx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_smartdeviceintroduction extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.biaotilan_fanhui)
	private FrameLayout titleBack;
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView titleCenter;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout titleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smartdevintroduction);
		// Injection must follow setContentView so the ids resolve in this layout, and must come
		// before initView, which uses the fields.
		x.view().inject(this);
		initView();
		initData();
	}

	private void initView() {
		titleRight.setVisibility(View.INVISIBLE);
		titleCenter.setText(R.string.smartdevintroduction_titlebar);
		titleBack.setOnClickListener(this);

	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaotilan_fanhui:
			finish();
			break;

		default:
			break;
		}

	}

}
