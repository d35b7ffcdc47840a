// 替身: 智能插座本地引擎 libcat110 里推送服务 Cat110NotifyService 的 native 方法. Robolectric 的 shadow
// (src/test/resources/robolectric.properties 里登记), 由 NotifyEngine 回答: 开始与退出, 推送条件 (开关, 网络,
// 账号; 服务在网络变化时重报) 与全部已读. 家居事件 (触发条件, 扫描结果, 记录) 与流量统计这个替身不做:
// 那些 native 照旧不做事, 返回 0 或 null.
package com.lorvelin.engine;

import com.lorvelin.cat110.Cat110NotifyService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

@Implements(Cat110NotifyService.class)
public class ShadowCat110NotifyService extends ShadowService {

	@Implementation
	public void nativeOnInit(Cat110NotifyService service) {
		NotifyEngine.init();
	}

	@Implementation
	public void nativeOnQuit(Cat110NotifyService service) {
		NotifyEngine.quit();
	}

	@Implementation
	public long nativeOnPushCondChanged(Cat110NotifyService service, int by_user, int push_enabled,
			int network_type, String gateway, String proxy, String username, String password, String appid,
			int client_hint, String model_name, String sdk_version, String version_name) {
		return NotifyEngine.condChanged(push_enabled, network_type, username, password);
	}

	@Implementation
	public long nativeOnPushAllRead(Cat110NotifyService service) {
		return NotifyEngine.allRead();
	}
}
