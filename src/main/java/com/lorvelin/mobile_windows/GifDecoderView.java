/*
 * Shows either a still image or an animated GIF decoded on a background thread. Every setter first
 * calls stop, which clears mIsPlayingGif and then interrupts and joins the playback thread, so the
 * previous thread has ended before a new one starts. The playGif thread decodes each frame into
 * mTmpBitmap and posts mUpdateResults to mHandler. That runnable sets the bitmap on the Handler's
 * thread, but only while the view is visible.
 */
package com.lorvelin.mobile_windows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class GifDecoderView extends ImageView {

	private boolean mIsPlayingGif = false;
	private GifDecoder mGifDecoder;
	private Bitmap mTmpBitmap;
	final Handler mHandler = new Handler();
	private Thread mThread = null;

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			if (mTmpBitmap != null && !mTmpBitmap.isRecycled()
					&& GifDecoderView.this.getVisibility() == View.VISIBLE) {
				GifDecoderView.this.setImageBitmap(mTmpBitmap);
			}
		}
	};

	public GifDecoderView(Context context) {
		super(context);
	}

	public void stop() {
		Log.i("GIF", "enter stop");
		if (mThread != null) {
			mIsPlayingGif = false;
			try {
				Log.i("GIF", "prepare waiting..");
				// Interrupt ends only the sleep in progress. The thread still finishes its current
				// pass over the frames before the while condition sees mIsPlayingGif false, so
				// join can wait that long.
				mThread.interrupt();
				mThread.join();
				Log.i("GIF", "prepare wait ok");
			} catch (InterruptedException e) {
			}
			mThread = null;
		}
		Log.i("GIF", "leave stop");
	}

	public void finialize() {
		Log.i("GIF", "finialize");
		stop();
	}

	public void setStaticImageResource(int resid)
	{
		stop();
		this.setImageResource(resid);	
	}

	public void setStaticImagePath(String imagePath) {
		stop();
		File imgFile = new File(imagePath);
		if(imgFile.exists()){
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			setImageBitmap(myBitmap);
		}	
	}
	
	InputStream mInputStream;
	
	public void setGifImageResource(int resid) {
		stop();
		mInputStream = getResources().openRawResource(resid);
		playGif(mInputStream);
	}

	public void setGifImagePath(String imagePath) {
		stop();
		try {
			mInputStream = new FileInputStream(imagePath);
		} catch (FileNotFoundException e) {
			// The previous GIF's stream, already read to its end, is not played again.
			mInputStream = null;
			e.printStackTrace();
		}
		if (mInputStream != null)
		{
			playGif(mInputStream);
		}
	}

	private void playGif(InputStream stream) {
		mGifDecoder = new GifDecoder();
		mGifDecoder.read(stream, 0);
		mIsPlayingGif = true;
		mThread = new Thread(new Runnable() {
			public void run() 
			{
				final int n = mGifDecoder.getFrameCount();
				final int loop = mGifDecoder.getLoopCount();
				int repetitionCounter = 0;
				Log.i("GIF", "ENTER THREAD[" + Thread.currentThread().getId() + "]");
				do {
					for (int i = 0; i < n; i++)	{
						mGifDecoder.advance();
						mTmpBitmap = mGifDecoder.getNextFrame();
						int t = mGifDecoder.getDelay(i);
						mHandler.post(mUpdateResults);
						try {							
							Thread.sleep(t);
						} catch (InterruptedException e) {
						}
					}
					// A loop count of 0 never increments the counter, so 0 <= 0 keeps playing
					// until stop. With loop 2, the counter is 1 and then 2 after two passes, and
					// the loop exits after the third pass because 3 > 2.
					if (loop != 0) {
						repetitionCounter++;
					}
				} while (mIsPlayingGif && (repetitionCounter <= loop));
				Log.i("GIF", "LEAVE THREAD[" + Thread.currentThread().getId() + "]");
			}
		});
		mThread.start();
	}

}
