/*
 * Scans one QR code with the back camera and acts on it. onResume opens the camera and onPause
 * releases it. The preview starts when both the camera and the surface exist, whichever arrives
 * second. Each preview frame goes to onPreviewFrame, which closes the camera on the first
 * successful decode and hands the text to handleDecode. handleDecode then opens AddFamily or
 * stores the code, depending on flag, and finishes the activity.
 */
package com.velveria.huosx.util.scanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velveria.huosx.R;
import com.velveria.huosx.activity.main.AddFamily;
import com.velveria.huosx.bean.DataSingleton;
import com.velveria.huosx.util.DialogUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码。extras："flag" 为 "username"（扫家人账号，"user" 为登录用户）或 "device"（扫设备码）。
 * 打开后置相机预览，逐帧（NV21）用 zxing 识别二维码，识别到的内容交给 handleDecode；
 * 相机打不开时提示后关闭（DialogUtils.setCameraBugDialog）。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity";
	/** 扫家人账号 */
	private static final String FLAG_USERNAME = "username";
	/** 扫设备码 */
	private static final String FLAG_DEVICE = "device";

	/**
	 * flag chooses what handleDecode does with the decoded text. A null or unknown value only
	 * finishes the activity.
	 */
	private String flag;
	/** 登录用户 */
	private String user;

	/**
	 * camera is null while paused or after a failed open, and every user checks it before use.
	 */
	private Camera camera;
	/** 预览帧的宽高 */
	private int frameWidth;
	private int frameHeight;
	/** 预览界面，创建之前为 null */
	private SurfaceHolder surface;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanner_capture);
		flag = getIntent().getStringExtra("flag");
		user = getIntent().getStringExtra("user");
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Restricting the reader to QR_CODE keeps it from trying other barcode formats on every
		// frame.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		reader.setHints(hints);
		((SurfaceView) findViewById(R.id.scanner_preview)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	protected void onPause() {
		// The camera is released before the activity pauses so other apps can open it.
		closeCamera();
		super.onPause();
	}

	/** 打开相机，接收预览帧；预览界面已在时开始预览 */
	private void openCamera() {
		try {
			// Camera.open() gives the first back-facing camera. It returns null when there is none
			// and throws when the camera is busy or access is denied, and both cases show the
			// dialog.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera failed", e);
			camera = null;
		}
		if (camera == null) {
			DialogUtils.setCameraBugDialog(this);
			return;
		}
		// The frame size is read once from the current parameters and must match the frames
		// delivered to onPreviewFrame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		frameWidth = size.width;
		frameHeight = size.height;
		// The per-frame callback is registered before the preview starts, so the first frames are
		// not missed.
		camera.setPreviewCallback(this);
		if (surface != null) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surface);
			camera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "preview failed", e);
			// The camera is released before the error dialog appears.
			closeCamera();
			DialogUtils.setCameraBugDialog(this);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared first so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is stored so a camera opened later in onResume can start its preview.
		surface = holder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surface " + width + "x" + height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surface = null;
		if (camera != null) {
			// The camera is kept open and only the preview stops, and surfaceCreated restarts the
			// preview.
			camera.stopPreview();
		}
	}

	/**
	 * 一帧预览（NV21，前 frameWidth*frameHeight 字节为亮度）：识别到二维码就关相机、交给 handleDecode
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// Only the first frameWidth × frameHeight bytes, the luminance plane, are read, over the
		// full frame without cropping or mirroring.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, frameWidth, frameHeight,
				0, 0, frameWidth, frameHeight, false);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			// 这一帧里没有二维码，等下一帧
			return;
		} finally {
			// The reset runs on both success and failure, so no state carries over to the next
			// frame.
			reader.reset();
		}
		// The camera is closed before handling so no further frames are decoded during the
		// activity switch.
		closeCamera();
		handleDecode(result.getText());
	}

	/**
	 * 处理扫描结果：账号 -> 打开添加家人；设备码 -> 存入 DataSingleton，返回添加设备界面
	 * 
	 * @param text 二维码内容
	 */
	public void handleDecode(String text) {
		if (FLAG_USERNAME.equals(flag)) {
			Intent intent = new Intent(this, AddFamily.class);
			intent.putExtra("user", user);
			intent.putExtra("username2", text);
			startActivity(intent);
		} else if (FLAG_DEVICE.equals(flag)) {
			// The code is stored for the previous screen to read after this activity finishes.
			DataSingleton.setDevicescancode(text);
		}
		finish();
	}
}
