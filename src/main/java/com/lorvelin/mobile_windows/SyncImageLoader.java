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
		LinkedHashMap<AbsoluteLayout, String> mTaskMap;
		private boolean mIsWait;

		public LoaderThread(final AbsoluteLayout imageView, String url) {
			// mHandler is only used as the lock for mTaskMap.
			mHandler = new Handler();
			synchronized (mHandler) {
				mTaskMap = new LinkedHashMap<AbsoluteLayout, String>();
				mTaskMap.put(imageView, url);
			}
		}

		public void load(final AbsoluteLayout imageView, String url) {
			synchronized (mHandler) {
				// Keyed by view, so views asking for the same path each get a task. A view asking
				// again drops its older request and queues at the end.
				mTaskMap.remove(imageView);
				mTaskMap.put(imageView, url);
			}
			// mIsWait is read under this lock, which the worker holds from setting it until wait().
			synchronized (this) {
				if (mIsWait) {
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
						synchronized (this) {
							mIsWait = true;
							// Checked again under this lock: a task queued since the check above
							// found mIsWait still false and sent no notify.
							synchronized (mHandler) {
								isEmpty = mTaskMap.isEmpty();
							}
							if (isEmpty) {
								wait();
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				final AbsoluteLayout imageView;
				String imageUrl;
				synchronized (mHandler) {
					if (mTaskMap.isEmpty()) {
						continue;
					}
					mIsWait = false;
					// LinkedHashMap iterates in insertion order, so the oldest pending request is
					// served first.
					imageView = mTaskMap.keySet().iterator().next();
					imageUrl = mTaskMap.remove(imageView);
				}
				// Skips views whose tag has changed to another path since they were
				// queued.
				if (imageView.getTag().equals(imageUrl)) 
				{
					// Decoded outside the mHandler lock, so load() callers do not wait for
					// it.
					final Drawable bitmap = loadImageFromLocal(imageUrl);
					if (bitmap != null && imageUrl.equals(imageView.getTag())) 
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
