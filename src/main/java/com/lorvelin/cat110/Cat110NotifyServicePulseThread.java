/*
 * A Runnable started in the service's onCreate; run hands itself to a native routine and returns
 * only when that routine does.
 */
package com.lorvelin.cat110;

import android.os.Handler;

public class Cat110NotifyServicePulseThread implements Runnable {
	Handler mHandler;

	public Cat110NotifyServicePulseThread(Handler handler) {
		mHandler = handler;
	}

	public void run() {
		nativeOnDoNotifyServicePulseBackground(this);
	}

	public native void nativeOnDoNotifyServicePulseBackground(
			Cat110NotifyServicePulseThread service);
}
