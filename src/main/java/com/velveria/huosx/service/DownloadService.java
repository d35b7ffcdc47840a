/*
 * A started service that downloads the file named by the "url" extra on a new thread for each
 * start request, reporting progress and outcome through one notification. onStartCommand checks
 * the URL and starts the thread. download picks the directory and file name, streams the body in 8
 * KB chunks, and reposts progress only when the whole percentage changes. Each thread stops only
 * its own start ID, so the service ends after the latest request's thread finishes.
 */
package com.velveria.huosx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.velveria.huosx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本（extra "url"）：在工作线程里用 HttpURLConnection 下载到
 * getExternalFilesDir(null)（不可用时 getFilesDir()），文件名取 URL 的最后一段，
 * 通知栏显示进度，完成或失败后停止。
 */
public class DownloadService extends Service {

	private static final String TAG = "DownloadService";
	private static final String CHANNEL_ID = "huosx_download";
	/**
	 * Progress and result share this ID, so the result replaces the progress bar, and concurrent
	 * downloads overwrite each other's notification.
	 */
	private static final int NOTIFY_ID = 0x0526;
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The low-importance channel is created on API 26 and later, each time the service is
		// created.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					getString(R.string.download_channel_name), NotificationManager.IMPORTANCE_LOW);
			notificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent == null ? null : intent.getStringExtra("url");
		// A missing or empty URL ends this start request at once, and START_NOT_STICKY means it is
		// not redelivered.
		if (url == null || url.length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
				// stopSelf(startId) stops the service only if no newer start request has arrived
				// since.
				stopSelf(startId);
			}
		}, "DownloadService").start();
		return START_NOT_STICKY;
	}

	/**
	 * 下载 url 到应用目录，失败时删除不完整的文件
	 */
	private void download(String url) {
		File dir = getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so internal
		// storage is used instead.
		if (dir == null) {
			dir = getFilesDir();
		}
		File file = new File(dir, fileName(url));
		showProgress(file.getName(), 0, true);
		HttpURLConnection con = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			int code = con.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any status other than 200 is handled as a failed download.
				throw new IOException("HTTP " + code);
			}
			// getContentLength returns -1 when the length is unknown, and then no percentages are
			// shown.
			long total = con.getContentLength();
			in = con.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastPercent = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (total > 0) {
					// Computed in long so large files cannot overflow: done=4096 of total=10000
					// gives 40. The notification is reposted only when this integer changes, so at
					// most about 100 updates are posted.
					int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						showProgress(file.getName(), percent, false);
					}
				}
			}
			out.flush();
			Log.i(TAG, "downloaded " + url + " -> " + file.getPath());
			showResult(getString(R.string.download_done), file.getPath());
		} catch (IOException e) {
			Log.e(TAG, "download failed: " + url, e);
			// The partial file is deleted so a failed download leaves nothing under that name.
			file.delete();
			showResult(getString(R.string.download_failed), url);
		} finally {
			close(out);
			close(in);
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/** URL 路径的最后一段，没有时用 download */
	private static String fileName(String url) {
		// A URL ending in /app.apk gives app.apk; a URL with no path segment gives download.
		String name = Uri.parse(url).getLastPathSegment();
		return (name == null || name.length() == 0) ? "download" : name;
	}

	private Notification.Builder builder() {
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26
				? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		return builder.setWhen(System.currentTimeMillis());
	}

	private void showProgress(String name, int percent, boolean indeterminate) {
		// Marked ongoing so it cannot be swiped away during the download; showResult later
		// replaces it with a dismissible notification.
		Notification notification = builder()
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(getString(R.string.download_running))
				.setContentText(name + " " + percent + "%")
				.setProgress(100, percent, indeterminate)
				.setOngoing(true)
				.build();
		notificationManager.notify(NOTIFY_ID, notification);
	}

	private void showResult(String title, String text) {
		Notification notification = builder()
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.build();
		notificationManager.notify(NOTIFY_ID, notification);
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				Log.w(TAG, "close", e);
			}
		}
	}
}
