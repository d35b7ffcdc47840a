/*
 * Declares a Binder interface with no remote methods, plus the usual stub and proxy pair. A
 * service subclasses Stub to publish it. A client passes the IBinder it received to asInterface,
 * which returns the local object when one is registered under the descriptor and otherwise wraps
 * the binder in a Proxy. The stub answers only the interface-descriptor transaction itself.
 */
package com.lorvelin.cat110;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppUpgradeService extends IInterface
{
	public static abstract class Stub extends Binder implements IAppUpgradeService 
	{
		/**
		 * Both sides must use the same string, because asInterface finds the local object by it
		 * and a descriptor query returns it.
		 */
		private static final String DESCRIPTOR = "com.lorvelin.cat110.IAppUpgradeService";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.lorvelin.cat110.IAppUpgradeService
		 * interface, generating a proxy if needed.
		 */
		public static IAppUpgradeService asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IAppUpgradeService)))
			{
				return ((IAppUpgradeService) iin);
			}
			return new IAppUpgradeService.Stub.Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
			}
			// Every transaction code other than the descriptor query falls through to Binder's
			// default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAppUpgradeService
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			public IBinder asBinder()
			{
				return mRemote;
			}

			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
		}
	}
}
