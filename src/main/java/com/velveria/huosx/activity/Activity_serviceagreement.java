/*
 * Shows the service agreement screen that opens from registration. The title bar gets its text and
 * back action, and the body is filled from the bundled asset serviceagreement.txt. onCreate must
 * set the layout and run xUtils injection before initView and initData, because both use the
 * injected fields.
 */
package com.velveria.huosx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Activity_serviceagreement extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.biaotilan_fanhui)
	private FrameLayout titleBack;
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView titleCenter;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout titleRight;
	@ViewInject(R.id.tv_serviceagreement)
	private TextView tvServiceagreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceagreement);

		x.view().inject(this);
		initView();
		initData();
	}

	private void initView() {
		titleRight.setVisibility(View.INVISIBLE);
		titleCenter.setText(R.string.serviceagreement_titlebar);
		titleBack.setOnClickListener(this);

	}

	private void initData() {
		String text;
		try {
			// The whole asset is read into one buffer sized by available() and decoded as GB2312,
			// so the file must be stored in that encoding.
			InputStream is = getAssets().open("serviceagreement.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			// 一次 read 可能读不满，readFully 读到 buffer 满为止
			new DataInputStream(is).readFully(buffer);
			is.close();
			text = new String(buffer, "GB2312");
			tvServiceagreement.setText(text);
		} catch (IOException e) {
			// Any read failure is rethrown unchecked, so onCreate fails instead of showing an
			// empty agreement.
			throw new RuntimeException(e);
		}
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
