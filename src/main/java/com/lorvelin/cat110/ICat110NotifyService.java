/*
 * Binder interface to Cat110NotifyService. It lets a UI pass push settings and the home trigger,
 * query state and databases, raise the UI or mute, and register for ICat110Activity callbacks.
 * Stub.onTransact reads each call's arguments in exactly the order Proxy writes them, calls the
 * implementation, then writes writeNoException followed by any result. Proxy reads the reply in
 * the same order. Within one process, asInterface returns the service object itself, so no parcels
 * are used.
 */
package com.lorvelin.cat110;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 推送服务 Cat110NotifyService 的绑定接口 (服务里的 Cat110NotifyServiceImpl 实现它). 照 AIDL 生成的形式手写
 * (同 IAppUpgradeService): 同一进程里 asInterface 直接给出服务的对象, 别的进程经 Proxy 打包调用.
 */
public interface ICat110NotifyService extends IInterface
{
	public static abstract class Stub extends Binder implements ICat110NotifyService 
	{
		/**
		 * This string travels as the interface token of every call and is checked by
		 * enforceInterface. A client whose descriptor differs gets a SecurityException on every
		 * call.
		 */
		private static final String DESCRIPTOR = "com.lorvelin.cat110.ICat110NotifyService";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.lorvelin.cat110.ICat110NotifyService
		 * interface, generating a proxy if needed.
		 */
		public static ICat110NotifyService asInterface(IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// A non-null result means the binder belongs to this process, so calls go directly to
			// the implementation.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ICat110NotifyService)))
			{
				return ((ICat110NotifyService) iin);
			}
			return new ICat110NotifyService.Stub.Proxy(obj);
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
					// Framework descriptor query; it needs no token check.
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_pushCondChanged:
				{
					// enforceInterface consumes the token and leaves the parcel at the first
					// argument, which is why every case calls it before any read.
					data.enforceInterface(DESCRIPTOR);
					// The reads mirror Proxy.pushCondChanged: two ints (byUser, pushEnabled), then
					// four strings (gateway, username, password, appId), then one int
					// (clientHint). Reading a string where an int was written would shift every
					// later field.
					int _arg0 = data.readInt();
					int _arg1 = data.readInt();
					String _arg2 = data.readString();
					String _arg3 = data.readString();
					String _arg4 = data.readString();
					String _arg5 = data.readString();
					int _arg6 = data.readInt();
					// The long result is written after writeNoException, because Proxy calls
					// readException before readLong.
					long _result = this.pushCondChanged(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				}
				case TRANSACTION_pushHomeTriggerChanged:
				{
					data.enforceInterface(DESCRIPTOR);
					// Only the trigger string is sent; a null string sent by Proxy arrives here as
					// null.
					String _arg0 = data.readString();
					long _result = this.pushHomeTriggerChanged(_arg0);
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				}
				case TRANSACTION_pushAllRead:
				{
					data.enforceInterface(DESCRIPTOR);
					// Takes no arguments; only the long result goes back.
					long _result = this.pushAllRead();
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				}
				case TRANSACTION_pushThreadDbQuery:
				{
					data.enforceInterface(DESCRIPTOR);
					// file is read before sql, the order Proxy writes them; the String result may
					// be null, and writeString and readString carry null through.
					String _arg0 = data.readString();
					String _arg1 = data.readString();
					String _result = this.pushThreadDbQuery(_arg0, _arg1);
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_pushGetHomeEventRecords:
				{
					data.enforceInterface(DESCRIPTOR);
					// The three pushGetHomeEvent* string calls share this shape: the token only,
					// then one string back.
					String _result = this.pushGetHomeEventRecords();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_pushGetHomeEventTaggeds:
				{
					data.enforceInterface(DESCRIPTOR);
					String _result = this.pushGetHomeEventTaggeds();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_pushGetHomeEventScanResults:
				{
					data.enforceInterface(DESCRIPTOR);
					String _result = this.pushGetHomeEventScanResults();
					reply.writeNoException();
					reply.writeString(_result);
					return true;
				}
				case TRANSACTION_pushGetHomeEventStatus:
				{
					data.enforceInterface(DESCRIPTOR);
					// Returns a long and carries no arguments, like pushGetServiceElapsedSeconds
					// below.
					long _result = this.pushGetHomeEventStatus();
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				}
				case TRANSACTION_pushGetServiceElapsedSeconds:
				{
					data.enforceInterface(DESCRIPTOR);
					long _result = this.pushGetServiceElapsedSeconds();
					reply.writeNoException();
					reply.writeLong(_result);
					return true;
				}
				case TRANSACTION_activeMe:
				{
					data.enforceInterface(DESCRIPTOR);
					// Even with no result, writeNoException is written, so the caller's
					// readException has a status to read.
					this.activeMe();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_mute:
				{
					data.enforceInterface(DESCRIPTOR);
					this.mute();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_registerCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					// The callback arrives as a strong binder and is converted by
					// ICat110Activity.Stub.asInterface. A UI in this process gives back its own
					// stub; a UI in another process gives a Proxy the service calls back through;
					// a null binder gives null.
					ICat110Activity _arg0 = ICat110Activity.Stub.asInterface(data.readStrongBinder());
					this.registerCallback(_arg0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_unregisterCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					// In the remote case every call builds a new Proxy, so the object passed here
					// is not the one passed to registerCallback. The two share only their
					// asBinder(), so a match has to compare binders, not object identity.
					ICat110Activity _arg0 = ICat110Activity.Stub.asInterface(data.readStrongBinder());
					this.unregisterCallback(_arg0);
					reply.writeNoException();
					return true;
				}
			}
			// Codes not handled above go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICat110NotifyService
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

			/**
			 * Writes the arguments in the order onTransact reads them; any change to this list has
			 * to be made in both places at once.
			 */
			public long pushCondChanged(int byUser, int pushEnabled, String gateway, String username, String password, String appId, int clientHint) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(byUser);
					_data.writeInt(pushEnabled);
					_data.writeString(gateway);
					_data.writeString(username);
					_data.writeString(password);
					_data.writeString(appId);
					_data.writeInt(clientHint);
					// With flags 0 the caller blocks until the service method returns. Calling
					// this from the main thread waits for the service's work.
					mRemote.transact(Stub.TRANSACTION_pushCondChanged, _data, _reply, 0);
					// readException rethrows an exception reported by the service before any
					// result is read; _result is read only when no exception came back.
					_reply.readException();
					_result = _reply.readLong();
				}
				finally
				{
					// The reply is recycled before the data; both are recycled in finally, so a
					// thrown RemoteException does not leak pooled parcels.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public long pushHomeTriggerChanged(String trigger) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// One string is sent; the service reads exactly one string back before calling
					// pushHomeTriggerChanged.
					_data.writeString(trigger);
					mRemote.transact(Stub.TRANSACTION_pushHomeTriggerChanged, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readLong();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public long pushAllRead() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the token is sent. The service's long result is read after the
					// exception status.
					mRemote.transact(Stub.TRANSACTION_pushAllRead, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readLong();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String pushThreadDbQuery(String file, String sql) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// file goes first and sql second, matching the two readString calls in
					// onTransact.
					_data.writeString(file);
					_data.writeString(sql);
					mRemote.transact(Stub.TRANSACTION_pushThreadDbQuery, _data, _reply, 0);
					_reply.readException();
					// The reply string is returned as the service wrote it, null included.
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String pushGetHomeEventRecords() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// This getter and the next two are identical except for the transaction code,
					// so the code alone selects which string the service returns.
					mRemote.transact(Stub.TRANSACTION_pushGetHomeEventRecords, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String pushGetHomeEventTaggeds() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_pushGetHomeEventTaggeds, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public String pushGetHomeEventScanResults() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				String _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_pushGetHomeEventScanResults, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public long pushGetHomeEventStatus() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// Same pattern as pushAllRead: only the token goes out, a long comes back.
					mRemote.transact(Stub.TRANSACTION_pushGetHomeEventStatus, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readLong();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public long pushGetServiceElapsedSeconds() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				long _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_pushGetServiceElapsedSeconds, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readLong();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void activeMe() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// No result is read; the call still waits for the service and surfaces its
					// exceptions through readException.
					mRemote.transact(Stub.TRANSACTION_activeMe, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void mute() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_mute, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void registerCallback(ICat110Activity cb) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback goes out as a null binder, and the Stub side then passes
					// null to registerCallback.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void unregisterCallback(ICat110Activity cb) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The same binder that registerCallback sent must be sent here, since the
					// service side can only match registrations by binder.
					_data.writeStrongBinder((((cb != null)) ? (cb.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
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
		 * Numbered up from FIRST_CALL_TRANSACTION in the order the methods are declared. Stub and
		 * Proxy share these constants, so reordering them remaps calls between processes built
		 * separately.
		 */
		static final int TRANSACTION_pushCondChanged = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_pushHomeTriggerChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_pushAllRead = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_pushThreadDbQuery = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_pushGetHomeEventRecords = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_pushGetHomeEventTaggeds = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_pushGetHomeEventScanResults = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_pushGetHomeEventStatus = (IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_pushGetServiceElapsedSeconds = (IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_activeMe = (IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_mute = (IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 12);
	}

	public long pushCondChanged(int byUser, int pushEnabled, String gateway, String username, String password, String appId, int clientHint) throws RemoteException;
	public long pushHomeTriggerChanged(String trigger) throws RemoteException;
	public long pushAllRead() throws RemoteException;
	public String pushThreadDbQuery(String file, String sql) throws RemoteException;
	public String pushGetHomeEventRecords() throws RemoteException;
	public String pushGetHomeEventTaggeds() throws RemoteException;
	public String pushGetHomeEventScanResults() throws RemoteException;
	public long pushGetHomeEventStatus() throws RemoteException;
	public long pushGetServiceElapsedSeconds() throws RemoteException;
	public void activeMe() throws RemoteException;
	public void mute() throws RemoteException;
	public void registerCallback(ICat110Activity cb) throws RemoteException;
	public void unregisterCallback(ICat110Activity cb) throws RemoteException;
}
