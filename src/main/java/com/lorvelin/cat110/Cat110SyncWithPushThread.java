/*
 * Runs a native background routine on a worker thread, passing it this runnable and the activity
 * given at construction.
 */
package com.lorvelin.cat110;

public class Cat110SyncWithPushThread implements Runnable
{
	Cat110Activity mActivity;
	public Cat110SyncWithPushThread(Cat110Activity act)
	{
		 mActivity=act;
	}

	 public void run() 
	 {  
		 nativeOnDoSyncWithPushBackground(this,mActivity); 
	 }
	 
	 public native void nativeOnDoSyncWithPushBackground(Cat110SyncWithPushThread obj,Cat110Activity act);  
	 
}
