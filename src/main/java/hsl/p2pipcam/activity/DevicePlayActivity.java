/*
 * Shows live video for the device whose handle and display name OpenCameraActivity holds in static
 * fields. onCreate builds the GLSurfaceView with a MyRender, registers this screen as
 * BridgeService's play listener and starts the stream; onDestroy stops it. Each frame arrives on
 * an SDK thread, is dropped unless it belongs to this handle, and goes to MyRender with a width
 * and height worked out from its byte length. Audio, alarm and parameter callbacks are
 * deliberately ignored here.
 */
package hsl.p2pipcam.activity;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velveria.huosx.R;

import hsl.p2pipcam.nativecaller.DeviceSDK;

/**
 * 摄像头实时视频页面（设备句柄和名称取自 OpenCameraActivity.userid / ailas）。
 * 设备 SDK 经 BridgeService 送来的 YUV420P 视频帧交给 MyRender，由 GLSurfaceView 连续绘制最新一帧。
 */
public class DevicePlayActivity extends BaseActivity implements PlayListener, View.OnClickListener {
	/** 摄像头的视频分辨率（宽，高）；一帧 YUV420P 长 宽*高*3/2 */
	private static final int[][] SIZES = { { 1280, 720 }, { 640, 480 }, { 320, 240 } };
	private GLSurfaceView surface;
	private MyRender myRender;
	private long userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceplay);
		((TextView) findViewById(R.id.biaotilan_biaoti_)).setText(OpenCameraActivity.ailas);
		findViewById(R.id.biaotilan_fanhui).setOnClickListener(this);
		surface = (GLSurfaceView) findViewById(R.id.deviceplay_surface);
		// MyRender 须在 setRenderer 之前创建（它设置 GL ES 2.0）
		myRender = new MyRender(surface);
		surface.setRenderer(myRender);
		userid = OpenCameraActivity.userid;
		BridgeService.setPlayListener(this);
		DeviceSDK.startPlayStream(userid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL thread is resumed and paused together with the activity, so it stops rendering
		// while the screen is not visible.
		surface.onResume();
	}

	@Override
	protected void onPause() {
		surface.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		DeviceSDK.stopPlayStream(userid);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.biaotilan_fanhui) {
			finish();
		}
	}

	/** 视频帧（SDK 的线程）：按长度得出宽高，写入 MyRender */
	@Override
	public void callBackVideoData(long id, byte[] data_, int length_, int isfullscreen_) {
		if (id != userid) {
			return;
		}
		// A YUV420P frame is one full-size luma plane plus two quarter-size chroma planes, so its
		// length is width*height*3/2; for example 115200 bytes matches only 320x240 (76800*3/2). A
		// frame whose length fits no entry is dropped without notice.
		for (int[] size : SIZES) {
			if (size[0] * size[1] * 3 / 2 == length_) {
				myRender.writeSample(data_, size[0], size[1]);
				return;
			}
		}
	}

	@Override
	public void callBackAudioData(long id, byte[] data_, int kind) {
		// 本页面只看视频，不放声音
	}

	@Override
	public void smartAlarmNotify(long id, String c) {
		// 本页面不处理报警
	}

	@Override
	public void cameraGetParamsResult(long id, String data) {
		// 本页面不读参数
	}

	@Override
	public void smartAlarmCodeGetParamsResult(long id, String data) {
		// 本页面不读报警码参数
	}
}
