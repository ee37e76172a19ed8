/*
 * Defines a two-call binder interface and its plumbing. Stub.asInterface returns the service's own
 * object when the binder lives in the same process and otherwise wraps it in Proxy. Proxy's calls
 * are marshalled into onTransact on the service side, which runs the matching method and writes
 * back its string.
 */
package com.inter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface between the app and its push service, which runs in its own process:
 * in-process the service's own object is used, across processes a proxy that transacts.
 */
public interface ProcessService extends IInterface {

	String getCID() throws RemoteException;

	/** The simple name of the service behind the binder (MessageService or DaemonService). */
	String getServiceName() throws RemoteException;

	abstract class Stub extends Binder implements ProcessService {
		private static final String DESCRIPTOR = "com.inter.ProcessService";
		/**
		 * The two codes must match on both sides; Proxy sends them and onTransact dispatches on
		 * them.
		 */
		static final int TRANSACTION_getCID = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getServiceName = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			// Registers this object under DESCRIPTOR so queryLocalInterface finds it in its own
			// process.
			attachInterface(this, DESCRIPTOR);
		}

		public static ProcessService asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ProcessService)
				return (ProcessService) local;
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_getCID) {
				data.enforceInterface(DESCRIPTOR);
				String cid = getCID();
				// Writing the no-exception marker before the string is what lets readException in
				// Proxy.call pass and readString find the value.
				reply.writeNoException();
				reply.writeString(cid);
				return true;
			}
			if (code == TRANSACTION_getServiceName) {
				data.enforceInterface(DESCRIPTOR);
				String name = getServiceName();
				reply.writeNoException();
				reply.writeString(name);
				return true;
			}
			// Other codes, such as the platform's own interface queries, go to Binder's default
			// handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ProcessService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String getCID() throws RemoteException {
				return call(TRANSACTION_getCID);
			}

			@Override
			public String getServiceName() throws RemoteException {
				return call(TRANSACTION_getServiceName);
			}

			private String call(int code) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Flag 0 makes the call wait for the reply; both parcels are recycled in
					// finally even when it throws.
					remote.transact(code, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
