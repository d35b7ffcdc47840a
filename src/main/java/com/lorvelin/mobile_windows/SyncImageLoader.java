package com.lorvelin.mobile_windows;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.AbsoluteLayout;

import java.util.LinkedHashMap;

/**
 * Loads drawables from local paths on one background thread. Each view's String tag is the path it
 * wants. Results are posted to the given handler.
 */
public class SyncImageLoader {
	private static final String LOGTAG = SyncImageLoader.class.getSimpleName();
	private Handler handler;
	private Context context;
	private LoaderThread thread;

	public SyncImageLoader(Context context, Handler handler) {		
		this.handler = handler;
		this.context = context;
	}

	public void loadBitmap(final AbsoluteLayout imageView) {
		String imageUrl = (String) imageView.getTag();
		int width = imageView.getWidth();
		int height = imageView.getHeight();
		// The first call creates and starts the worker, and later calls queue work on it.
		if (thread == null) {
			thread = new LoaderThread(imageView, imageUrl);
			thread.start();
		} else {
			thread.load(imageView, imageUrl);
		}
	}

	public void releaseBitmapCache() {
	}

	/**
	 * Returns null on any failure, including a thrown error.
	 */
	public Drawable loadImageFromLocal(final String path) {
		Drawable d = null;
		try {		
			d = Drawable.createFromPath(path);
		} catch (Throwable t) {
		}
		return d;
	}

	private class LoaderThread extends Thread {
		Handler mHandler;
		LinkedHashMap<String, AbsoluteLayout> mTaskMap;
		private boolean mIsWait;

		public LoaderThread(final AbsoluteLayout imageView, String url) {
			// mHandler is only used as the lock for mTaskMap.
			mHandler = new Handler();
			synchronized (mHandler) {
				mTaskMap = new LinkedHashMap<String, AbsoluteLayout>();
				mTaskMap.put(url, imageView);
			}
		}

		public void load(final AbsoluteLayout imageView, String url) {
			synchronized (mHandler) {
				mTaskMap.remove(imageView);
				// Keyed by path. A second request for the same path replaces the view but keeps
				// the key's original queue position.
				mTaskMap.put(url, imageView);
			}
			if (mIsWait) {
				synchronized (this) {
					notify();
				}
			}
		}

		public void run() {
			while(true)
			{
				boolean isEmpty;
				synchronized(mHandler)
				{
					isEmpty = mTaskMap.isEmpty();
				}
				if(isEmpty)
				{
					try {
						mIsWait = true;
						synchronized (this) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				synchronized (mHandler) {
					if (mTaskMap.size() > 0) {
						mIsWait = false;
						// LinkedHashMap iterates in insertion order, so the oldest pending path is
						// served first.
						String imageUrl = (String) mTaskMap.keySet().iterator().next();
						final AbsoluteLayout imageView = mTaskMap.remove(imageUrl);
		
						// Skips views whose tag has changed to another path since they were
						// queued.
						if (imageView.getTag().equals(imageUrl)) 
						{
							// Decoding runs while the mHandler lock is held, so load() callers
							// wait until it finishes.
							final Drawable bitmap = loadImageFromLocal(imageUrl);
							if (bitmap != null && imageUrl.equals((String) imageView.getTag())) 
							{
								// The view is only changed on the handler's thread.
								handler.post(new Runnable() {
				                    public void run() {
				                        if (bitmap != null) {
				                            imageView.setBackgroundDrawable(bitmap);
				                        }
				                    }
				                });
							}
						}
					}
				}
			}
		}
	}

}
