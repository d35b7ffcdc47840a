/*
 * Reads three Intent extras into fields, then sets the title and loads a URL-encoded address into
 * the injected WebView, so initdata must run before initView. getUrl reads those fields to build
 * the address. The back arrow in the title bar and the system back key share one path,
 * onBackPressed. That path steps back through the page history and closes the activity only from
 * the first page.
 */
package com.velveria.huosx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velveria.huosx.BaseActivity;
import com.velveria.huosx.My_applacation;
import com.velveria.huosx.R;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.util.UrlConntionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 看护神器（Tdcare）页面：在 WebView 中打开服务器的 Tdcare 页面（UrlConntionUtils.TDCAREADDRESS），
 * 以查询参数带上设备号 pid、老人 oldmanId 和登录帐号 userName。
 */
@ContentView(R.layout.activity_showtdcare)
public class Activity_showTdcare extends BaseActivity {
	@ViewInject(R.id.biaotilan_biaoti_)
	private TextView biaoti;
	@ViewInject(R.id.biaotilan_gongneng)
	private FrameLayout gongneng;
	@ViewInject(R.id.showtdcare_web)
	private WebView web;

	private String pid;
	private String oldmanId;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initdata();
		initView();
	}

	private void initdata() {
		pid = getIntent().getStringExtra("pid");
		oldmanId = getIntent().getStringExtra("oldmanId");
		userName = getIntent().getStringExtra("userName");
	}

	private void initView() {
		// The title bar's function button has no use on this screen; INVISIBLE hides it but keeps
		// its space in the layout, unlike GONE.
		gongneng.setVisibility(View.INVISIBLE);
		// 从设备选择框进来时带有设备名称
		String devicename = getIntent().getStringExtra("devicename");
		if (TextUtils.isEmpty(devicename)) {
			biaoti.setText(R.string.tdcare_title);
		} else {
			biaoti.setText(devicename);
		}
		WebSettings settings = web.getSettings();
		// JavaScript is off by default in a WebView, so the loaded page could not run scripts
		// without this.
		settings.setJavaScriptEnabled(true);
		// 页面内的跳转仍在本 WebView 中打开
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getUrl());
	}

	private String getUrl() {
		try {
			// Each value is URL-encoded so characters such as a space or an ampersand cannot break
			// the query; a pid of "a b" becomes pid=a+b.
			return My_applacation.serverUrl(UrlConntionUtils.TDCAREADDRESS)
					+ "?pid=" + URLEncoder.encode(pid, "UTF-8")
					+ "&oldmanId=" + URLEncoder.encode(oldmanId, "UTF-8")
					+ "&userName=" + URLEncoder.encode(userName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run;
			// wrapping it as an unchecked exception means getUrl needs no throws clause.
			throw new IllegalStateException(e);
		}
	}

	@Event(R.id.biaotilan_fanhui)
	private void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Walks back through the pages opened inside the WebView first.
		if (web.canGoBack()) {
			web.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before the activity's own teardown so its resources are
		// released with the screen.
		web.destroy();
		super.onDestroy();
	}
}
