package hsl.p2pipcam.activity;

/**
 * 设备参数监听器（由 BridgeService 转发设备 SDK 的回调，可能在任意线程）
 */
public interface SettingsListener {
	/** 设置参数结果，nResult 为 1 表示成功 */
	void callBack_setParam(long UserID, long nType, int nResult);

	/** 获取参数结果，param 为参数 JSON */
	void callBack_getParam(long UserID, long nType, String param);

	/** 录像文件列表 */
	void recordFileList(long UserID, int filecount, String fname, String strDate, int size);
}
