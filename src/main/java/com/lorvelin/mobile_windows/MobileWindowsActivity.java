/*
 * Shows frames drawn by a native engine on one of two views. The plain SurfaceView locks its
 * canvas and scales the top-left part of an engine bitmap to fill itself. The GL view
 * double-buffers: the engine thread calls beginRender, then commitLine for runs of RGBA rows into
 * mBack, then endRender, which publishes a copy as mFront and asks for a redraw. The GL thread
 * then uploads mFront as a texture on a full-screen quad. All state shared by the two threads is
 * read and written under the view's own monitor, and once the view is detached beginRender answers
 * NEED_UNINIT.
 */
package com.lorvelin.mobile_windows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 本地引擎画界面的 Activity. 引擎画的视图放在两种表面上:
 * MobileSurfaceView: 引擎在 MobileWindowsSurfaceViewRenderThread 上把一帧画进位图, 视图把位图缩放画到表面上;
 * MobileGLSurfaceView: 引擎在 MobileWindowsOpenGLThread 上一段段提交一帧的像素行 (RGBA), 视图在自己的
 * OpenGL 线程上把整帧作为纹理画出.
 */
public class MobileWindowsActivity extends Activity {

	/**
	 * 由引擎绘制的表面视图.
	 */
	public static class MobileSurfaceView extends SurfaceView {
		/**
		 * Bitmap filtering smooths the picture when scaleDrawBitmap stretches or shrinks it.
		 */
		private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

		public MobileSurfaceView(Context context) {
			super(context);
		}

		/**
		 * 把位图左上 width x height 的部分缩放到整个视图上画出. 表面还不能画 (未创建或已销毁) 时返回 false.
		 */
		public boolean scaleDrawBitmap(Bitmap bmp, int width, int height) {
			SurfaceHolder holder = getHolder();
			Canvas canvas = holder.lockCanvas();
			if (canvas == null) {
				return false;
			}
			try {
				// Only the top-left width x height of bmp is the source. For example, a 1024x1024
				// bitmap with width 800 and height 600 has its 800x600 corner stretched over the
				// whole view, so the bitmap may be larger than the frame.
				canvas.drawBitmap(bmp, new Rect(0, 0, width, height), new Rect(0, 0, getWidth(), getHeight()), mPaint);
			} finally {
				// Posting in finally keeps the surface from staying locked if drawing throws,
				// because every successful lockCanvas must be paired with this call.
				holder.unlockCanvasAndPost(canvas);
			}
			return true;
		}
	}

	/**
	 * 由引擎逐行提交像素的 OpenGL 视图. 引擎每画一帧: beginRender 得到要做的事 (MobileConst 的
	 * LOCK_OPENGL_CONTEXT_MASK_*), 按 getOpenGLWidth/getOpenGLHeight 画, commitLine 交上像素行, endRender 交出整帧;
	 * 视图离开窗口 (界面关了) 后 beginRender 只回答 NEED_UNINIT, 引擎随即结束, quitRender 收尾.
	 */
	public static class MobileGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
		private static final String VERTEX_SHADER = "attribute vec4 aPos;\n"
				+ "attribute vec2 aTex;\n"
				+ "varying vec2 vTex;\n"
				+ "void main() { gl_Position = aPos; vTex = aTex; }\n";
		private static final String FRAGMENT_SHADER = "precision mediump float;\n"
				+ "uniform sampler2D uTex;\n"
				+ "varying vec2 vTex;\n"
				+ "void main() { gl_FragColor = texture2D(uTex, vTex); }\n";
		/** 整个视口的两个三角形: x, y, 纹理 s, t (像素第 0 行在上) */
		private static final float[] QUAD = { -1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0 };

		private boolean mInited = false;
		private boolean mQuit = false;
		/** 表面大小 (onSurfaceChanged 给的), 之前为 0 */
		private int mSurfaceWidth = 0;
		private int mSurfaceHeight = 0;
		/** 正在画的一帧与它的大小 (上次 beginRender 时的) */
		private byte[] mBack = null;
		private int mFrameWidth = 0;
		private int mFrameHeight = 0;
		/** 画好待显示的一帧 */
		private ByteBuffer mFront = null;
		private int mFrontWidth = 0;
		private int mFrontHeight = 0;
		private int mProgram = 0;
		private int mTexture = 0;
		private final FloatBuffer mQuad;

		public MobileGLSurfaceView(Context context) {
			super(context);
			// glVertexAttribPointer reads this buffer from native code, so it must be direct and
			// in native order, at 4 bytes per float.
			mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			mQuad.put(QUAD).position(0);
			// The ES 2.0 client version must be set before setRenderer, which starts the GL
			// thread.
			setEGLContextClientVersion(2);
			setRenderer(this);
			// In this mode onDrawFrame runs only after requestRender (from endRender) or when the
			// surface itself needs redrawing, never in a loop.
			setRenderMode(RENDERMODE_WHEN_DIRTY);
		}

		/**
		 * The engine calls this before each frame and reads the returned mask as flags. NEED_INIT
		 * appears on the first call and on the first call after quitRender. NEED_RESIZE appears
		 * when mBack is missing or the drawing size changed, and mBack is then reallocated at 4
		 * bytes per pixel; for example, 800x600 gives 1,920,000 bytes.
		 */
		public synchronized long beginRender() {
			if (mQuit) {
				return MobileConst.LOCK_OPENGL_CONTEXT_MASK_NEED_UNINIT;
			}
			long mask = MobileConst.LOCK_OPENGL_CONTEXT_MASK_NEED_RENDER;
			if (!mInited) {
				mInited = true;
				mask |= MobileConst.LOCK_OPENGL_CONTEXT_MASK_NEED_INIT;
			}
			int w = getOpenGLWidth();
			int h = getOpenGLHeight();
			if (mBack == null || w != mFrameWidth || h != mFrameHeight) {
				mFrameWidth = w;
				mFrameHeight = h;
				mBack = new byte[w * h * 4];
				mask |= MobileConst.LOCK_OPENGL_CONTEXT_MASK_NEED_RESIZE;
			}
			return mask;
		}

		/**
		 * 交出画好的一帧 (ok 为 false 表示这一帧作废). 画的大小须与 beginRender 时的一样, 否则不显示. 显示了返回 1.
		 */
		public synchronized long endRender(boolean ok, int viewWidth, int viewHeight) {
			// The frame is dropped when the drawn size differs from the size fixed by beginRender,
			// because mBack's length would not match width x height. For example, the engine may
			// draw 800x600 while beginRender fixed 600x800.
			if (!ok || mBack == null || viewWidth != mFrameWidth || viewHeight != mFrameHeight) {
				return 0;
			}
			// The clone lets the engine write the next frame into mBack while the GL thread still
			// uploads this one. Each published mFront is a fresh array that nothing writes to
			// afterwards.
			mFront = ByteBuffer.wrap(mBack.clone());
			mFrontWidth = viewWidth;
			mFrontHeight = viewHeight;
			requestRender();
			return 1;
		}

		/**
		 * Uses the surface size from onSurfaceChanged when it is known; otherwise it falls back to
		 * the view's layout size, which is 0 before layout.
		 */
		public synchronized int getOpenGLWidth() {
			return mSurfaceWidth > 0 ? mSurfaceWidth : getWidth();
		}

		public synchronized int getOpenGLHeight() {
			return mSurfaceHeight > 0 ? mSurfaceHeight : getHeight();
		}

		/** 从第 curLine 行起的 lineNum 行像素 (每像素 RGBA 4 字节), 超出这一帧的部分不要. */
		public synchronized void commitLine(int curLine, int lineNum, byte[] lineBuf, int lineBufLen) {
			if (mBack == null || curLine < 0) {
				return;
			}
			// Each row is mFrameWidth x 4 bytes. With width 100, rows are 400 bytes; curLine 48,
			// lineNum 4 and lineBufLen 1600 on a 50-row frame give offset 19200 with room for only
			// 800 bytes, so only rows 48 and 49 are copied.
			int rowBytes = mFrameWidth * 4;
			int offset = curLine * rowBytes;
			int length = Math.min(Math.min(lineNum * rowBytes, lineBufLen), mBack.length - offset);
			// When the start row is at or past the frame's end, length is zero or below and
			// nothing is copied.
			if (length > 0) {
				System.arraycopy(lineBuf, 0, mBack, offset, length);
			}
		}

		/** 引擎的绘制结束了: 丢下正在画的一帧, 下次再画要重新初始化. */
		public synchronized void quitRender() {
			// Without mBack, the next beginRender reports NEED_RESIZE along with NEED_INIT.
			mBack = null;
			mInited = false;
		}

		@Override
		protected void onDetachedFromWindow() {
			synchronized (this) {
				// mQuit is never cleared, so once the view leaves its window every later
				// beginRender answers NEED_UNINIT.
				mQuit = true;
			}
			super.onDetachedFromWindow();
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// Runs on the GL thread each time a new EGL context is made, so the program and
			// texture are rebuilt after a context loss.
			mProgram = GLES20.glCreateProgram();
			GLES20.glAttachShader(mProgram, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
			GLES20.glAttachShader(mProgram, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
			GLES20.glLinkProgram(mProgram);
			int[] textures = new int[1];
			GLES20.glGenTextures(1, textures, 0);
			mTexture = textures[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
			// Linear filters without mipmaps, together with edge clamping, keep a texture of any
			// size complete under OpenGL ES 2.0, not just power-of-two sizes.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
			// The size is stored under the lock because the engine thread reads it through
			// getOpenGLWidth and getOpenGLHeight.
			synchronized (this) {
				mSurfaceWidth = width;
				mSurfaceHeight = height;
			}
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			ByteBuffer frame;
			int w;
			int h;
			// Only the references are taken under the lock. The upload runs outside it so the
			// engine is not blocked, which works because mFront's contents never change once
			// published.
			synchronized (this) {
				frame = mFront;
				w = mFrontWidth;
				h = mFrontHeight;
			}
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			if (frame == null) {
				return;
			}
			GLES20.glUseProgram(mProgram);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
			// Rows are uploaded tightly packed, with no padding between them.
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			// The whole frame is re-uploaded on every draw, and its size may differ from the
			// previous frame's.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, frame);
			int pos = GLES20.glGetAttribLocation(mProgram, "aPos");
			int tex = GLES20.glGetAttribLocation(mProgram, "aTex");
			// A stride of 16 bytes is four floats per vertex: the position starts at float 0 and
			// the texture coordinates at float 2.
			mQuad.position(0);
			GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, mQuad);
			GLES20.glEnableVertexAttribArray(pos);
			mQuad.position(2);
			GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, mQuad);
			GLES20.glEnableVertexAttribArray(tex);
			GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTex"), 0);
			// Four vertices as a triangle strip cover the viewport with two triangles. The top
			// vertices have t = 0, which puts pixel row 0 at the top of the screen.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}

		private static int shader(int type, String source) {
			int shader = GLES20.glCreateShader(type);
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			return shader;
		}
	}
}
