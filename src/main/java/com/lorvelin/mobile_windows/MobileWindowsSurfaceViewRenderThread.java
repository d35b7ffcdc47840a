/*
 * Runs a native render loop that can push frames to a SurfaceView through a native-allocated pixel
 * buffer. setBitmapSize returns an IntBuffer sized for an ARGB_8888 bitmap of the given
 * dimensions. Once pixels have been written to that buffer, commitBitmap copies them into the
 * bitmap and asks the view to draw it scaled.
 */
package com.lorvelin.mobile_windows;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class MobileWindowsSurfaceViewRenderThread implements Runnable {
	private int mHandle;
	private long mNativeFuncPtr,mNativeFuncParam;
	MobileWindowsActivity.MobileSurfaceView mView;
	private Bitmap mBitmap;
	private IntBuffer mIntBuffer;
	private int mBitmapWidth,mBitmapHeight;
	public native void nativeOnDoSurfaceViewRenderContext(
			MobileWindowsSurfaceViewRenderThread self, 
			int handle, 
			long funcPtr,
			long funcParam
			);
	public native void nativeFreeNativeIntBuffer(MobileWindowsSurfaceViewRenderThread self,IntBuffer buffer);
	public native ByteBuffer nativeAllocNativeByteBuffer(MobileWindowsSurfaceViewRenderThread self,int newcapacity);
	
	public IntBuffer setBitmapSize(int width,int height)
	{
		if(mBitmap != null){
			// When the size is unchanged, the existing buffer is reused, so repeated calls cost no
			// allocation. A different size frees both the bitmap and the native buffer first.
			if(mBitmap.getWidth()==width&&mBitmap.getHeight()==height)
				return mIntBuffer;
			mBitmap.recycle();
			mBitmap = null;
		}
		if(mIntBuffer != null)
		{
			nativeFreeNativeIntBuffer(this, mIntBuffer);
			mIntBuffer = null;
		}
		mBitmapWidth = width;
		mBitmapHeight = height;
		try{
			mBitmap = Bitmap.createBitmap(mBitmapWidth,mBitmapHeight,Bitmap.Config.ARGB_8888);
		}catch(Throwable  e)
		{
			
		}
		if(mBitmap==null)
			return null;
		// ARGB_8888 takes 4 bytes per pixel, and the product is computed in long: 1920 x 1080
		// gives 8,294,400 bytes.
		ByteBuffer byteBuffer = nativeAllocNativeByteBuffer(this, (int)((long)mBitmapWidth*mBitmapHeight*4));
		if(byteBuffer==null)
		{
			mBitmap.recycle();
			mBitmap = null;
			return null;
		}
		mIntBuffer = byteBuffer.asIntBuffer();
		if(mIntBuffer==null){
			mBitmap.recycle();
			mBitmap = null;
		}
		return mIntBuffer;
	}	
	
	public void commitBitmap()
	{	
		if(mBitmap!=null)
		{
			// Rewinds the buffer before copying, because copyPixelsFromBuffer reads from the
			// buffer's current position.
			mIntBuffer.position(0);
			mBitmap.copyPixelsFromBuffer(mIntBuffer);
			mView.scaleDrawBitmap(mBitmap,mBitmapWidth,mBitmapHeight);
		}
	}
	
	public MobileWindowsSurfaceViewRenderThread(int handle, long funcPtr, long funcParam,MobileWindowsActivity.MobileSurfaceView	view) {
		mHandle = handle;
		mNativeFuncPtr = funcPtr;
		mNativeFuncParam = funcParam;
		mView = view;
		mBitmap = null;
		mIntBuffer = null;
	}

	public void run() {
		nativeOnDoSurfaceViewRenderContext(this, mHandle, mNativeFuncPtr, mNativeFuncParam);
	}
}
