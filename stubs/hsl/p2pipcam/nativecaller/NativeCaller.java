// Stand-in for the IP camera's native parameter calls (hsl.p2pipcam.nativecaller.NativeCaller,
// JNI). Results reach the app through BridgeService's static callbacks; a later job.
package hsl.p2pipcam.nativecaller;

public class NativeCaller {
	/** 获取参数，结果经 BridgeService.getParamResult 回报 */
	public static void GetParam(long userId, int type) {
		throw new UnsupportedOperationException("IP camera device SDK (GetParam): not yet");
	}

	/** 设置参数，结果经 BridgeService.setParamResult 回报 */
	public static void SetParam(long userId, int type, String param) {
		throw new UnsupportedOperationException("IP camera device SDK (SetParam): not yet");
	}
}
