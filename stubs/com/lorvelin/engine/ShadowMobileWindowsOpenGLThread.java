// 替身: mobile_windows OpenGL 绘制线程 MobileWindowsOpenGLThread 的 native 方法 (libcat110 里). Robolectric 的
// shadow: 每 40 ms 锁一次视图 (lockOpenGL), 按视图大小画一帧 (替身不画图, 整帧一种灰色), 一段段交上像素行
// (RGBA, 每段不超过行缓冲), 再交出整帧; 视图回答 NEED_UNINIT (界面关了) 或引擎退出 (Cat110SDKActivity.quit())
// 时返回.
package com.lorvelin.engine;

import com.lorvelin.mobile_windows.MobileConst;
import com.lorvelin.mobile_windows.MobileWindowsOpenGLThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MobileWindowsOpenGLThread.class)
public class ShadowMobileWindowsOpenGLThread {
	private static final byte GRAY = (byte) 0x80;

	@Implementation
	public void nativeOnDoOpenGLContext(MobileWindowsOpenGLThread self, int handle, long funcPtr, long funcParam,
			byte[] szLineBuf, int lineBufSize) {
		long generation = EngineLoops.generation();
		while (!EngineLoops.quitWithin(generation, 40)) {
			long mask = self.lockOpenGL();
			if ((mask & MobileConst.LOCK_OPENGL_CONTEXT_MASK_NEED_UNINIT) != 0) {
				return;
			}
			int w = (int) self.getOpenGLWidth();
			int h = (int) self.getOpenGLHeight();
			int rows = w > 0 ? lineBufSize / (w * 4) : 0;
			if (rows == 0) {
				self.unlockOpenGL(false, w, h);
				continue;
			}
			for (int i = 0; i < rows * w * 4; i++) {
				// R, G, B 灰, A 不透明
				szLineBuf[i] = i % 4 == 3 ? (byte) 0xff : GRAY;
			}
			for (int line = 0; line < h; line += rows) {
				self.commitOpenGLLine(line, Math.min(rows, h - line));
			}
			self.unlockOpenGL(true, w, h);
		}
	}
}
