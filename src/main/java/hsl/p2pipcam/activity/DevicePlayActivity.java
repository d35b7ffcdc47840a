package hsl.p2pipcam.activity;

import android.os.Bundle;

/**
 * 摄像头实时视频页面（设备句柄和名称取自 OpenCameraActivity.userid / ailas）
 */
public class DevicePlayActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		throw new UnsupportedOperationException("IP camera video: not yet");
	}
}
