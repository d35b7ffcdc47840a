// 替身: 推送服务线程 Cat110NotifyServiceThread 的 native 循环 (libcat110 里). Robolectric 的 shadow: 把引擎
// (NotifyEngine) 收到的报警逐条交给 postShowNotify, 服务退出 (nativeOnQuit) 时返回.
package com.lorvelin.engine;

import com.lorvelin.cat110.Cat110NotifyServiceThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Cat110NotifyServiceThread.class)
public class ShadowCat110NotifyServiceThread {

	@Implementation
	public void nativeOnDoNotifyServiceBackground(Cat110NotifyServiceThread service, String localPath) {
		NotifyEngine.serviceLoop(service);
	}
}
