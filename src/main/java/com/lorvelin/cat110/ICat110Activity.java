/*
 * Binder interface through which the notify service tells a UI that home-event records, tags or
 * scan results have changed. The three calls take no arguments and return nothing. A UI object
 * extends Stub; onTransact maps each transaction code to its method and writes an empty reply. For
 * a binder from another process, asInterface returns a Proxy that sends each call as a transaction
 * carrying only the interface token.
 */
package com.lorvelin.cat110;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 推送服务 (Cat110NotifyService) 回调界面的接口: 家居事件记录, 标记与扫描结果变了. 照 AIDL 生成的形式手写
 * (同 IAppUpgradeService), 服务经 RemoteCallbackList 逐个通知登记的界面.
 */
public interface ICat110Activity extends IInterface
{
	public static abstract class Stub extends Binder implements ICat110Activity 
	{
		/**
		 * Proxy writes this descriptor as the interface token, and enforceInterface in onTransact
		 * checks it. If the two sides hold different strings, every call fails with a
		 * SecurityException.
		 */
		private static final String DESCRIPTOR = "com.lorvelin.cat110.ICat110Activity";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.lorvelin.cat110.ICat110Activity
		 * interface, generating a proxy if needed.
		 */
		public static ICat110Activity asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// queryLocalInterface returns the attached object only when the binder lives in this
			// process. Local callers then get the stub itself and skip parcelling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICat110Activity)))
			{
				return ((ICat110Activity) iin);
			}
			return new ICat110Activity.Stub.Proxy(obj);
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
					// Answers the framework's descriptor query; no token is checked for this code.
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_homeEventRecordChanged:
				{
					// The token is the only thing in the data parcel, since the callback takes no
					// arguments.
					data.enforceInterface(DESCRIPTOR);
					this.homeEventRecordChanged();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_homeEventTaggedChanged:
				{
					data.enforceInterface(DESCRIPTOR);
					this.homeEventTaggedChanged();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_homeEventScanResultChanged:
				{
					data.enforceInterface(DESCRIPTOR);
					this.homeEventScanResultChanged();
					reply.writeNoException();
					return true;
				}
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICat110Activity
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

			public void homeEventRecordChanged() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make the call synchronous: the service thread that calls it waits
					// until the UI's method has returned. readException then rethrows any
					// exception the UI side wrote into the reply.
					mRemote.transact(Stub.TRANSACTION_homeEventRecordChanged, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					// The parcels come from Parcel.obtain's pool and are returned in finally, even
					// when transact throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			public void homeEventTaggedChanged() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_homeEventTaggedChanged, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void homeEventScanResultChanged() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_homeEventScanResultChanged, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Proxy sends, and Stub switches on, these same constants, numbered up from
		 * FIRST_CALL_TRANSACTION. Changing the order changes which method a caller in another
		 * process reaches, unless both sides are built from the same file.
		 */
		static final int TRANSACTION_homeEventRecordChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_homeEventTaggedChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_homeEventScanResultChanged = (IBinder.FIRST_CALL_TRANSACTION + 2);
	}

	public void homeEventRecordChanged() throws RemoteException;
	public void homeEventTaggedChanged() throws RemoteException;
	public void homeEventScanResultChanged() throws RemoteException;
}
