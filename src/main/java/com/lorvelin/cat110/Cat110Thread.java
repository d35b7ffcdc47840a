/*
 * Runs native background work on a worker thread; that work can post integer codes back to the
 * handler's thread through pulseOnUi.
 */
package com.lorvelin.cat110;

import android.os.Handler;
import android.os.Message;

public class Cat110Thread implements Runnable 
{
	Handler mHandler=null;
	public Cat110Thread(Handler handler)
	{
		 mHandler=handler;
	}
	

	/**
	 * Sends wpara as the message's what code to the handler, and drops any failure, such as a null
	 * handler, without a trace.
	 */
	public void pulseOnUi(int wpara)
	{
		    try
		    {		        
		    	 Message  message = mHandler.obtainMessage();
		    	 message.what = wpara;				         
		    	 mHandler.sendMessage(message);
		    }
		    catch(Exception e)
		    {
		    	
		    }
	}	

	 public void run() 
	 {  
		 nativeOnDoBackground(this); 
	 }
	 
	 public native void nativeOnDoBackground(Cat110Thread obj);  
	 
}
