package hsl.p2pipcam.activity;

/**
 * 设备连接状态监听器（由 BridgeService 转发设备 SDK 的回调，可能在任意线程）
 */
public interface DeviceStatusListener {
	/**
	 * @param userId createDevice 返回的设备句柄
	 * @param status 0 连接中，1 用户名密码错误，5 无效ID，9 不在线，10 连接超时，11 断开，100 在线，101 连接错误
	 */
	void receiveDeviceStatus(long userId, int status);
}
