/*
 * Captures 16-bit mono PCM at 8000 Hz for native code. run allocates a shared buffer of the
 * minimum record size and passes it to the native loop. startRecord opens a recorder, trying the
 * voice-communication source first and then the microphone. readRecord fills the shared buffer and
 * returns the byte count, and stopRecord stops and releases the recorder.
 */
package com.lorvelin.cat110;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

public class WaveRecordThread implements Runnable
{
	
	private int mBufferSize = 640;
	private int mSamplesPerSecond = 8000;
    private AudioRecord mRecorder = null;
    
    private byte[] mSharedRecordByteArray = null;
    
	public WaveRecordThread()
	{
		mBufferSize = AudioRecord.getMinBufferSize(mSamplesPerSecond, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
	}
	
	public void stopRecord()
	{
		if (mRecorder != null)
		{
			// stop throws on a recorder that never initialized or started; it is released anyway
			try
			{
				mRecorder.stop();
			}
			catch(IllegalStateException e)
			{
			}
			mRecorder.release();
			mRecorder = null;
		}

	}
	
	/**
	 * Returns 0 when the microphone fallback builds an uninitialized recorder; every other failure
	 * is swallowed and still returns 1.
	 */
	public long startRecord(int samplesPerSecond)
	{
		// Closes any earlier recorder first, so only one is held at a time.
		stopRecord();

		try
		{
		  mRecorder = new AudioRecord(AudioSource.VOICE_COMMUNICATION, mSamplesPerSecond, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
		  // a source the device cannot open gives an uninitialized recorder rather than an exception
		  if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED)
		  {
			  mRecorder.release();
			  mRecorder = null;
		  }
		}
		catch(Exception e)
		{				
			mRecorder = null;
		}
		
		// fall back to the plain microphone source
		if (mRecorder == null)
		{
			try
			{
			  mRecorder = new AudioRecord(AudioSource.MIC, mSamplesPerSecond, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, mBufferSize);
			  if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED)
			  {
				  mRecorder.release();
				  mRecorder = null;
			  }
			  if (mRecorder == null)
				{
					 return(0);
				}
			}
			catch(Exception e)
			{				
			}			
		}
		
		try
		{
			mRecorder.startRecording();
		}
		catch(Exception e)
		{				
		}		
		
		return(1);
	}	
	
	public long readRecord(int readBytes)
	{
		int iReadSize = 0;
		
		// Caps the request at the shared buffer's length, so asking for 2000 bytes with a 640-byte
		// buffer reads at most 640.
		if (readBytes > mBufferSize)
		{
			readBytes = mBufferSize;
		}

		if (mRecorder == null)
		{
			return(0);
		}

	    try
		{
			// Reads into the shared buffer that run allocated, and any exception leaves the count
			// at 0.
			iReadSize = mRecorder.read(mSharedRecordByteArray, 0, readBytes); 
		}
	    catch(Exception e)
		{				
		}
		
		// AudioRecord.read reports errors as negative values, and these become 0 so callers only
		// see byte counts.
		if (iReadSize < 0)
		{
			iReadSize = 0;
		}

		return iReadSize;
		
	}	
	 
	 public void run() 
	 {  
		 mSharedRecordByteArray = new byte[mBufferSize];
		 nativeOnDoWaveRecordBackground(this,mSharedRecordByteArray,mBufferSize); 
	 }
	 
	 public native void nativeOnDoWaveRecordBackground(WaveRecordThread obj, byte[] buffer, int buffersize);
}
