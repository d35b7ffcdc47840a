// 替身: 录音线程 WaveRecordThread 的 native 循环 (libcat110 里). Robolectric 的 shadow: 开始录音, 每 20 ms 从
// AudioRecord 读一段 (替身没有对端, 读到的声音不往外送), 引擎退出 (Cat110SDKActivity.quit()) 时停止录音并返回.
package com.lorvelin.engine;

import com.lorvelin.cat110.WaveRecordThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WaveRecordThread.class)
public class ShadowWaveRecordThread {
	/** 20 ms 的 8 kHz 16 位单声道 */
	private static final int CHUNK = 320;
	private static final int SAMPLES_PER_SECOND = 8000;

	@Implementation
	public void nativeOnDoWaveRecordBackground(WaveRecordThread obj, byte[] buffer, int buffersize) {
		long generation = EngineLoops.generation();
		int chunk = Math.min(CHUNK, buffersize);
		obj.startRecord(SAMPLES_PER_SECOND);
		try {
			while (!EngineLoops.quitWithin(generation, 20)) {
				obj.readRecord(chunk);
			}
		} finally {
			obj.stopRecord();
		}
	}
}
