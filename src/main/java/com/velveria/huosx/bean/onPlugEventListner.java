/*
 * Overrides ten Cat110SDKActivity.OnEventListener callbacks with empty bodies. The class is
 * abstract, so it is used only through a subclass, and any callback that subclass leaves alone
 * does nothing when the SDK fires it.
 */
package com.velveria.huosx.bean;

import com.lorvelin.cat110appsdk.Cat110SDKActivity;

/**
 * 空实现的事件监听，子类只需覆盖所需回调
 */
public abstract class onPlugEventListner implements Cat110SDKActivity.OnEventListener {
	@Override
	public void onInitComplete() {

	}


	/**
	 * status, message, error_reason and userdata are all dropped unless a subclass overrides this.
	 */
	@Override
	public void onConnectionStatusChanged(int status, String message, int error_reason, long userdata) {

	}


	@Override
	public void onRefreshDeviceList() {

	}


	@Override
	public void onRefreshLoginName(String loginName) {

	}

	@Override
	public void onRefreshMsgList() {

	}


	@Override
	public void onRefreshConfigList() {

	}


	@Override
	public void onRefreshConfigItem(long pid, String key) {

	}

	@Override
	public void onQuit() {

	}

	@Override
	public void onLocalDataPrepared() {

	}

	@Override
	public void onRefreshMsgCount() {

	}

}
