// 替身: 推送服务心跳线程 Cat110NotifyServicePulseThread 的 native 循环 (libcat110 里). Robolectric 的 shadow:
// 替身的云连接不用心跳, 循环只等服务退出 (nativeOnQuit) 后返回.
package com.lorvelin.engine;

import com.lorvelin.cat110.Cat110NotifyServicePulseThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Cat110NotifyServicePulseThread.class)
public class ShadowCat110NotifyServicePulseThread {

	@Implementation
	public void nativeOnDoNotifyServicePulseBackground(Cat110NotifyServicePulseThread service) {
		NotifyEngine.pulseLoop();
	}
}
