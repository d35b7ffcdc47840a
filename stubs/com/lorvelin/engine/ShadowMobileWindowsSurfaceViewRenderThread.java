// 替身: mobile_windows 位图绘制线程 MobileWindowsSurfaceViewRenderThread 的 native 方法 (libcat110 里).
// Robolectric 的 shadow: 本地缓冲用直接 ByteBuffer; 绘制循环每 40 ms 按视图大小画一帧 (替身不画图, 整帧一种灰色)
// 交给 commitBitmap, 视图离开窗口 (界面关了) 或引擎退出 (Cat110SDKActivity.quit()) 时返回.
package com.lorvelin.engine;

import android.view.View;

import com.lorvelin.mobile_windows.MobileWindowsSurfaceViewRenderThread;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(MobileWindowsSurfaceViewRenderThread.class)
public class ShadowMobileWindowsSurfaceViewRenderThread {
	private static final int GRAY = 0xff808080;

	@Implementation
	public ByteBuffer nativeAllocNativeByteBuffer(MobileWindowsSurfaceViewRenderThread self, int newcapacity) {
		return ByteBuffer.allocateDirect(newcapacity).order(ByteOrder.nativeOrder());
	}

	@Implementation
	public void nativeOnDoSurfaceViewRenderContext(MobileWindowsSurfaceViewRenderThread self, int handle,
			long funcPtr, long funcParam) {
		long generation = EngineLoops.generation();
		View view = ReflectionHelpers.getField(self, "mView");
		while (view.isAttachedToWindow() && !EngineLoops.quitWithin(generation, 40)) {
			int w = view.getWidth();
			int h = view.getHeight();
			if (w <= 0 || h <= 0) {
				continue;
			}
			IntBuffer pixels = self.setBitmapSize(w, h);
			if (pixels == null) {
				return;
			}
			pixels.position(0);
			while (pixels.hasRemaining()) {
				pixels.put(GRAY);
			}
			self.commitBitmap();
		}
	}
}
