package hsl.p2pipcam.activity;

/**
 * 播放视频监听器
 */
public interface PlayListener
{
	/** 回调视频数据 */
	public void callBackVideoData(long id, byte[] data_, int length_,
			int isfullscreen_);

	/** 回调音频数据 */
	public void callBackAudioData(long id, byte[] data_, int kind);
	/** 报警类型回调 **/
	public void smartAlarmNotify(long id, String c);
	/** 参数获取结果回调 **/
	public void cameraGetParamsResult(long id, String data);
	/** 报警码参数获取结果回调 **/
	public void smartAlarmCodeGetParamsResult(long id, String data);
}
