// Stand-in for the JPush SDK (cn.jpush.android.api.TagAliasCallback): result of setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/**
	 * @param code 0 成功，其他为错误码（6002 超时）
	 */
	void gotResult(int code, String alias, Set<String> tags);
}
