/*
 * Streams 16-bit mono PCM at 8000 Hz to the music stream for native code. run allocates a shared
 * buffer and hands it to the native loop. writePlay sends the first writeBytes bytes of that
 * buffer to the track that startPlay opened, and stopPlay stops and releases it.
 */
package com.lorvelin.cat110;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class WavePlayThread  implements Runnable
{
	/**
	 * Stays at 640 bytes if the minimum-size query throws, and the same size is used for both the
	 * track and the shared buffer.
	 */
	private int mBufferSize = 640;
	private AudioTrack mSharedTrackPlayer = null;
	private byte[] mSharedAudioByteArray = null;

	public WavePlayThread()
	{
		try
		{
			mBufferSize=AudioTrack.getMinBufferSize(8000,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
		}
		catch(Exception e)
		{				
		}	
	
	}
	
	public void stopPlay()
	{
		try
		{
			if (mSharedTrackPlayer != null)
			{
				 mSharedTrackPlayer.stop();
				 mSharedTrackPlayer.release();
				 mSharedTrackPlayer=null;
			}
		}
		catch(Exception e)
		{				
		}	
	}
	
	public void writePlay(int writeBytes)
	{
	    try
		{
	    	if (mSharedTrackPlayer != null)
			{
	    		// Does nothing until startPlay has made a track, and again after stopPlay.
	    		mSharedTrackPlayer.write(mSharedAudioByteArray,0,writeBytes);
			}
		}
	    catch(Exception e)
		{				
		}	
	}
	
	public long startPlay()
	{
        try
		{
        	// Releases any earlier track first, so only one is open at a time.
        	stopPlay();
			mSharedTrackPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
					mBufferSize, AudioTrack.MODE_STREAM);  
			if (mSharedTrackPlayer == null)
			{
				 return(0);
			}
			mSharedTrackPlayer.play();
		}
        catch(Exception e)
		{				
		}

	   // Returns 1 even when construction or play throws, because that exception is swallowed.
	   return(1);	 	        
	}
	
	
	 public void run() 
	 {  
	     mSharedAudioByteArray = new byte[mBufferSize];
		 nativeOnDoWavePlayBackground(this,mSharedAudioByteArray,mBufferSize); 
	 }
	 
	 public native void nativeOnDoWavePlayBackground(WavePlayThread obj, byte[] buffer, int buffersize);
}
