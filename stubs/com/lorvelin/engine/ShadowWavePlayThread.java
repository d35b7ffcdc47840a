// 替身: 放音线程 WavePlayThread 的 native 循环 (libcat110 里). Robolectric 的 shadow: 开始放音, 每 20 ms 往
// AudioTrack 写一段 (替身没有对端的声音, 写的是静音), 引擎退出 (Cat110SDKActivity.quit()) 时停止放音并返回.
package com.lorvelin.engine;

import com.lorvelin.cat110.WavePlayThread;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WavePlayThread.class)
public class ShadowWavePlayThread {
	/** 20 ms 的 8 kHz 16 位单声道 */
	private static final int CHUNK = 320;

	@Implementation
	public void nativeOnDoWavePlayBackground(WavePlayThread obj, byte[] buffer, int buffersize) {
		long generation = EngineLoops.generation();
		int chunk = Math.min(CHUNK, buffersize);
		obj.startPlay();
		try {
			while (!EngineLoops.quitWithin(generation, 20)) {
				Arrays.fill(buffer, 0, chunk, (byte) 0);
				obj.writePlay(chunk);
			}
		} finally {
			obj.stopPlay();
		}
	}
}
