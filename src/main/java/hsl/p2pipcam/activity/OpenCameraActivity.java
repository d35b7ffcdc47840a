/*
 * Connects to one camera and, once it reports online, opens DevicePlayActivity. onCreate reads the
 * device id, name and password from the intent extras and registers for status callbacks. A Timer
 * then calls connenctIPC on its ticks, while the handler, on the main thread, shows each reported
 * state and sets flag when the state is 100. The ticks read flag to move on to playback or give
 * up.
 */
package hsl.p2pipcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velveria.huosx.R;
import com.velveria.huosx.bean.SysApplication;
import com.velveria.huosx.view.LoadingView;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.util.Timer;
import java.util.TimerTask;

public class OpenCameraActivity extends BaseActivity implements
		View.OnClickListener, DeviceStatusListener {
	private EditText deviceIdItem;
	private TextView statusItem;
	private Button connectItem;
	private Button playItem;
	private String pid;
	private String pass;
	public static String ailas;
	public static long userid;
	private String word = "";
	private Timer timer;
	/**
	 * Tick state for startCount: count is the ticks left in the current attempt, times the
	 * reconnects left, and flag becomes 1 when the device reports state 100.
	 */
	int count = 3;
	int times = 2;
	int flag = 0;
	private LoadingView loadingview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_screen);
		pid = getIntent().getExtras().getString("pid");
		ailas = getIntent().getExtras().getString("devicename");
		pass = getIntent().getExtras().getString("password");
		SysApplication.getInstance().addActivity(this);
		initView();
		BridgeService.setDeviceStatusListener(this);

	}

	private void initView() {
		loadingview = (LoadingView) findViewById(R.id.ipc_shapeloadingview);
		deviceIdItem = (EditText) findViewById(R.id.device_id_item);
		statusItem = (TextView) findViewById(R.id.status_item);
		connectItem = (Button) findViewById(R.id.connect_btn);
		playItem = (Button) findViewById(R.id.play_btn);
		deviceIdItem.setText(pid);
		playItem.setVisibility(View.GONE);
		deviceIdItem.setVisibility(View.GONE);
		playItem.setVisibility(View.GONE);
		connectItem.setVisibility(View.GONE);
		connectItem.setOnClickListener(this);
		playItem.setOnClickListener(this);
		startCount();
	}

	// 定时检查连接状态：在线则进入播放，否则重连，次数用尽后关闭
	private void startCount() {
		// The first tick comes after 1 s, then one every 1.5 s, on the timer thread. With flag
		// still 0, ticks 1 and 2 each call connenctIPC and reset count to 3, and the decrement
		// leaves 2. Ticks 3 and 4 only lower count to 1 and 0, and tick 5 cancels and finishes,
		// about 7 s in. Once flag is 1, the next tick with count above 0 opens playback instead.
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if (count > 0) {

					if (flag != 0) {
						Intent intent = new Intent(OpenCameraActivity.this,
								DevicePlayActivity.class);
						startActivity(intent);
						timer.cancel();
						finish();

					} else {
						if (times > 0) {
							connenctIPC();
							count = 3;
							times--;
						}

					}

				} else {
					timer.cancel();
					finish();

				}
				count--;
			}
		};
		timer.schedule(timerTask, 1000, 1500);

	}

	@Override
	protected void onDestroy() {
		// A screen left before the camera came online stops checking, so it neither reconnects
		// nor opens playback.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.connect_btn) {
			connenctIPC();

		} else if (v.getId() == R.id.play_btn) {
			Intent intent = new Intent(this, DevicePlayActivity.class);
			startActivity(intent);
		}
	}

	private void connenctIPC() {
		// Reads the id from the hidden field that initView filled with pid and always logs in as
		// admin with the extra's password; a positive return is the handle kept in the static
		// userid.
		String did = deviceIdItem.getText().toString().trim();
		// 创建设备
		userid = DeviceSDK.createDevice("admin", pass, null, 0, did, 1);

		// 链接设备
		if (userid > 0) {

			DeviceSDK.openDevice(userid);

		}
	}

	@Override
	public void receiveDeviceStatus(final long _userId, final int state) {
		// Only callbacks for the handle in userid are forwarded, and they go through the handler
		// so the views change on the main thread.
		if (OpenCameraActivity.userid == _userId) {

			Message message = handler.obtainMessage(0, state, 0);
			handler.sendMessage(message);
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// arg1 carries the device state; only 100 sets flag, so any other state leaves the
				// timer retrying until its attempts run out.
				if (msg.arg1 == 0) {
					statusItem.setText("连接中...");
					loadingview.setLoadingText("连接中...");
				} else if (msg.arg1 == 100) {
					statusItem.setText("在线");
					flag = 1;
					loadingview.setLoadingText("在线");

				} else if (msg.arg1 == 101) {
					statusItem.setText("连接错误");
					loadingview.setLoadingText("连接错误");

				} else if (msg.arg1 == 10) {
					statusItem.setText("连接超时");
					loadingview.setLoadingText("连接超时");

				} else if (msg.arg1 == 9) {
					statusItem.setText("不在线");
					loadingview.setLoadingText("不在线");

				} else if (msg.arg1 == 5) {
					statusItem.setText("无效ID");
					loadingview.setLoadingText("无效ID");

				} else if (msg.arg1 == 11) {
					statusItem.setText("断开");
					loadingview.setLoadingText("断开");

				} else if (msg.arg1 == 1) {
					loadingview.setLoadingText("用户名密码错误");
					word = "";
					statusItem.setText("用户名密码错误");

				}

			}
		};
	};

}
