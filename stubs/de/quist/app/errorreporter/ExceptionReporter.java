// 替身: Tom Quist 的 android-error-reporter (de.quist.app.errorreporter.ExceptionReporter), 没有仓库提供.
// 只有 Cat110NotifyService 调用的 register(Context): 为进程登记一次未捕获异常的处理, 把崩溃连同应用包名记进
// 日志, 再交给原来的处理器 (原库还会把报告存下并发给开发者; 这里没有收报告的服务).
package de.quist.app.errorreporter;

import android.content.Context;
import android.util.Log;

public final class ExceptionReporter {
	private static final String TAG = "ExceptionReporter";
	private static ExceptionReporter registered;

	private final String packageName;
	private final Thread.UncaughtExceptionHandler previous;

	private ExceptionReporter(String packageName, Thread.UncaughtExceptionHandler previous) {
		this.packageName = packageName;
		this.previous = previous;
	}

	/** 登记 (一个进程一次; 再调用得到同一个). */
	public static synchronized ExceptionReporter register(Context context) {
		if (registered == null) {
			registered = new ExceptionReporter(context.getPackageName(), Thread.getDefaultUncaughtExceptionHandler());
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					registered.report(thread, ex);
				}
			});
		}
		return registered;
	}

	private void report(Thread thread, Throwable ex) {
		Log.e(TAG, packageName + " 崩溃于线程 " + thread.getName(), ex);
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
