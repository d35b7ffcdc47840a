/*
 * Collects unrelated static helpers: app version lookup, toasts from any thread, MD5 hex,
 * Uri-to-path resolution, the system crop intent, Base64 of a file, and the current WiFi name.
 * Failures are logged and turned into a fallback value (0, "" or null), except in getMD5Str, which
 * rethrows.
 */
package com.velveria.huosx.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 常用工具方法
 */
public class Utils {
	private static final String TAG = "Utils";

	/**
	 * 上传图片时报告的大小占文件长度的百分比。图片按原文件上传，所以是 100。
	 */
	public static final int percentage = 100;

	/**
	 * 版本号（清单中的 versionCode），取不到时为 0
	 */
	@SuppressWarnings("deprecation")
	public static int getAppVersioncode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Both version getters share getPackageInfo and fall back when it returns null.
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 版本名称（清单中的 versionName），取不到时为 ""
	 */
	public static String getAppVersionname(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 ask for only the basic package fields, which include the version code and
			// name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getPackageInfo", e);
			return null;
		}
	}

	/**
	 * 显示短时间的提示；在其他线程调用时转到主线程显示
	 */
	public static void showToast(final Context context, final String text) {
		// Only the main looper may show a toast here, so calls from other threads are posted to
		// it. The text is shown later, asynchronously.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 字符串按 UTF-8 编码后的 MD5，32 位小写十六进制
	 */
	public static String getMD5Str(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The string is encoded as UTF-8 before hashing, so the same text always gives the
			// same digest. A null str throws NullPointerException.
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte becomes two hex digits. The mask removes sign extension, so byte 0xA5
				// (-91) gives 'a' then '5'. Leading zeros are kept, so the result is always 32
				// characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these branches mark an impossible
			// state rather than a recoverable error.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 设置控件背景
	 */
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		// View.setBackground exists only from API 16, and older releases need the deprecated
		// setter.
		if (Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 显示 text；text 为空时显示 defaultText
	 */
	public static void setmytext(TextView textView, String text, String defaultText) {
		// TextUtils.isEmpty is true for both null and "", so both show defaultText.
		if (TextUtils.isEmpty(text)) {
			textView.setText(defaultText);
		} else {
			textView.setText(text);
		}
	}

	/**
	 * 相册等返回的 Uri 对应的文件路径；file:// 直接取路径，content:// 查询媒体库，查不到时为 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// Scheme matching ignores case. Any scheme other than file or content ends in null.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					// getColumnIndex gives -1 when the provider has no DATA column, and that case
					// falls through to null.
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} finally {
				// The finally block closes the cursor even after the early return inside the try.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * 调用系统裁剪：把 uri 的图片裁成 outputX × outputY，写到 outputUri，结果回到 requestCode
	 */
	public static void cropImageUri(Activity activity, Uri uri, Uri outputUri, int outputX, int outputY,
			int requestCode) {
		// The extras ask the crop activity for a square (1:1) crop scaled to outputX × outputY.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		// With return-data false, the JPEG is written to outputUri and is not put in the result
		// Intent. The caller must read it from outputUri.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 图片文件内容的 Base64 文本（不换行）。size 为文件长度，用来预分配缓冲区；读取失败时为 null
	 */
	public static String getImageString(String path, float size) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			// size is only a capacity hint, truncated to int, and the buffer grows as needed.
			// 2048.7 gives 2048, while 0 or a negative value gives 1024.
			ByteArrayOutputStream out = new ByteArrayOutputStream(size > 0 ? (int) size : 1024);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// NO_WRAP produces one line with no newline characters.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			Log.e(TAG, "getImageString " + path, e);
			return null;
		} finally {
			// The stream is closed on both the success and failure paths. A failed close is only
			// logged and does not change the returned value.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "getImageString close", e);
				}
			}
		}
	}

	/**
	 * 当前连接的 WiFi 名称（去掉引号），未连接 WiFi 时为 ""
	 */
	public static String getConnectWifiSsid(Context context) {
		// The application context is used for the system service lookup.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return "";
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return "";
		}
		String ssid = info.getSSID();
		// The platform reports this placeholder instead of a real name when no SSID is available,
		// so it is mapped to "".
		if ("<unknown ssid>".equals(ssid)) {
			return "";
		}
		// Names reported in double quotes are unwrapped: "\"Home\"" becomes Home. A bare name is
		// returned unchanged.
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
