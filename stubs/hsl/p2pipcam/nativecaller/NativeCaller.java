// Stand-in for the IP camera's native parameter calls (hsl.p2pipcam.nativecaller.NativeCaller,
// JNI). The parameters live on the cameras of the DeviceSDK stand-in; results reach the app
// through BridgeService's static callbacks on the SDK's worker thread.
package hsl.p2pipcam.nativecaller;

public class NativeCaller {
	/** 参数类型：读取设备参数 JSON（含 "alias" 设备名称），写回设备参数 JSON */
	static final int GET_PARAMS = 9985, SET_PARAMS = 9986;

	/** 获取参数，结果经 BridgeService.getParamResult 回报；返回 1 已发出，0 设备未连上或类型不支持 */
	public static int GetParam(long userId, int type) {
		return DeviceSDK.getParam(userId, type);
	}

	/** 设置参数，结果经 BridgeService.setParamResult 回报（1 成功）；返回 1 已发出，0 设备未连上或类型不支持 */
	public static int SetParam(long userId, int type, String param) {
		return DeviceSDK.setParam(userId, type, param);
	}
}
