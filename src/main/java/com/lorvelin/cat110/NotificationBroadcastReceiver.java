/*
 * Starts the app's notify service whenever this receiver gets a broadcast, whatever the action,
 * and logs the action. It also holds a ServiceConnection that mutes the service as soon as it is
 * bound and clears the reference on disconnect.
 */
package com.lorvelin.cat110;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class NotificationBroadcastReceiver extends BroadcastReceiver
{
	private ICat110NotifyService mCat110NotifyService = null;

	private ServiceConnection mCat110NotifyServiceConn = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mCat110NotifyService = ICat110NotifyService.Stub.asInterface(service);
			Log.e("testnotify", "testnotify onServiceConnected");

			try
			{
				// Mutes as soon as the connection is made, and a failed remote call is only
				// printed.
				mCat110NotifyService.mute();
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName name)
		{
			Log.e("testnotify", "testnotify onServiceDisconnected");
			mCat110NotifyService = null;
		}

	};

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		Log.e("testnotify", "testnotify action:" + action);
		try
		{
			// Names the intent after the notify service interface's class name.
			Intent serviceIntent = new Intent(ICat110NotifyService.class.getName());
			// Android 5.0 起服务只能用明确的 Intent 启动 (否则抛异常, 声音就停不了): 限定在本应用里.
			serviceIntent.setPackage(context.getPackageName());
			// Start failures, including a SecurityException, are printed and not rethrown, so
			// onReceive always returns normally.
			context.startService(serviceIntent);
		}
		catch (SecurityException ex)
		{
			ex.printStackTrace();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
