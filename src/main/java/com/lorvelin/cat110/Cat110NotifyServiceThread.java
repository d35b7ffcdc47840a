/*
 * A Runnable started in the service's onCreate that runs a native background loop with the app's
 * data path. Its post methods wrap their arguments in a Bundle and send a Message with a
 * Cat110NotifyService code to the service's handler. The handler then does the notification,
 * preference or callback work on its own thread. Each post returns 1 when the message is queued
 * and 0 when sendMessage refuses it.
 */
package com.lorvelin.cat110;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Cat110NotifyServiceThread implements Runnable {
	private Handler mHandler;
	private String mLocalPath;

	public Cat110NotifyServiceThread(Handler handler, String dataPath) {
		mHandler = handler;
		mLocalPath = dataPath;
	}

	/**
	 * The Bundle keys "id", "title", "content" and "sound" must match the keys that the service's
	 * handler reads for SHOW_NOTIFY.
	 */
	public long postShowNotify(int uniqId, String title, String tailTitle,
			String sound) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", uniqId);
		bundle.putString("title", title);
		bundle.putString("content", tailTitle);
		bundle.putString("sound", sound);
		Message message = mHandler.obtainMessage();
		message.what = Cat110NotifyService.SHOW_NOTIFY;
		message.setData(bundle);
		Log.e("soundname", sound);
		return mHandler.sendMessage(message) ? 1 : 0;
	}

	public long postUpdateGateway(String gateway) {
		Bundle bundle = new Bundle();
		bundle.putString("gateway", gateway);
		Message message = mHandler.obtainMessage();
		message.what = Cat110NotifyService.UPDATE_GATEWAY;
		message.setData(bundle);
		return mHandler.sendMessage(message) ? 1 : 0;
	}

	/**
	 * The Bundle is empty; the handler acts on the message code alone.
	 */
	public long postHomeEventRecordChanged() {
		Bundle bundle = new Bundle();
		Message message = mHandler.obtainMessage();
		message.what = Cat110NotifyService.HOME_EVENT_RECORD_CHANGED;
		message.setData(bundle);
		return mHandler.sendMessage(message) ? 1 : 0;
	}

	public long postHomeEventTaggedChanged() {
		Bundle bundle = new Bundle();
		Message message = mHandler.obtainMessage();
		message.what = Cat110NotifyService.HOME_EVENT_TAGGED_CHANGED;
		message.setData(bundle);
		return mHandler.sendMessage(message) ? 1 : 0;
	}

	/**
	 * Blocks until the native loop returns; the service's onDestroy joins the thread that runs
	 * this.
	 */
	public void run() {
		nativeOnDoNotifyServiceBackground(this, mLocalPath);
	}

	public native void nativeOnDoNotifyServiceBackground(
			Cat110NotifyServiceThread service, String localPath);
}
