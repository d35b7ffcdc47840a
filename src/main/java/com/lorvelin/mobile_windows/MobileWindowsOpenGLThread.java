/*
 * A Runnable that hands a native routine a function pointer, its parameter and a reusable
 * 5120-byte line buffer. It blocks in nativeOnDoOpenGLContext until that routine returns, then
 * tells the GL view to quit rendering on the same thread. The public methods receive this object
 * as self and forward each request to the view: locking and unlocking rendering, reporting its
 * size, and committing lines written into mLineBuf.
 */
package com.lorvelin.mobile_windows;

public class MobileWindowsOpenGLThread implements Runnable {

	private int mHandle;
	private long mNativeFuncPtr, mNativeFuncParam;
	private final int mLineBufSize = 1024*5;
	private byte[] mLineBuf;	
	MobileWindowsActivity.MobileGLSurfaceView mView;
	
	public native void nativeOnDoOpenGLContext(
			MobileWindowsOpenGLThread self, 
			int handle, 
			long funcPtr,
			long funcParam, 
			byte[] szLineBuf, 
			int lineBufSize
			);
	
	public long lockOpenGL() {			
		return mView.beginRender();
	}
	
	public long unlockOpenGL(boolean ok, int viewWidth, int viewHeight) {
		return mView.endRender(ok, viewWidth, viewHeight);
	}
	
	public long getOpenGLWidth() {
		return mView.getOpenGLWidth();
	}
	
	public long getOpenGLHeight() {
		return mView.getOpenGLHeight();
	}
	
	public void commitOpenGLLine(int curLine, int lineNum) {
		// Passes the full buffer length of 5120, whatever lineNum is.
		mView.commitLine(curLine, lineNum, mLineBuf, mLineBuf.length);		
	}

	public MobileWindowsOpenGLThread(int handle, long funcPtr, long funcParam, MobileWindowsActivity.MobileGLSurfaceView view) {
		mHandle = handle;
		mNativeFuncPtr = funcPtr;
		mNativeFuncParam = funcParam;
		mView = view;
		mLineBuf = new byte[mLineBufSize];
	}

	public void run() {
		nativeOnDoOpenGLContext(this, mHandle, mNativeFuncPtr, mNativeFuncParam, mLineBuf, mLineBuf.length);
		mView.quitRender();
	}
}
