// 替身: 智能插座本地引擎 libcat110 在界面一边的循环 (WavePlayThread / WaveRecordThread 的声音收放,
// mobile_windows 两个绘制线程) 共用的退出信号. 引擎退出 (Cat110SDKActivity.quit(), 即 nativeQuit) 时, 在那之前
// 开始的循环都结束; 之后开始的循环照常运行, 等下一次退出.
package com.lorvelin.engine;

final class EngineLoops {
	/** 引擎退出过的次数 */
	private static long quits;

	private EngineLoops() {
	}

	/** 循环开始时记下的代数 */
	static synchronized long generation() {
		return quits;
	}

	static synchronized void quit() {
		quits++;
		EngineLoops.class.notifyAll();
	}

	/** 睡 millis 毫秒; 自 generation 以来引擎退出了 (或线程被中断) 则立即返回 true. */
	static synchronized boolean quitWithin(long generation, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (quits == generation) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			try {
				EngineLoops.class.wait(left);
			} catch (InterruptedException e) {
				return true;
			}
		}
		return true;
	}
}
