// Stand-in for the terminal's sign-in AIDL interface (merchant info), as aidl would generate it.
// getMerchInfo(): the terminal's merchant (MerchInfo), or null.
package com.calmero.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder plumbing for one call returning merchant info: Proxy sends only the interface token, and
 * Stub.onTransact checks it and replies with a 0 flag for null or 1 followed by the parcelled
 * MerchInfo.
 */
public interface IAuthMerchService extends IInterface {

	MerchInfo getMerchInfo() throws RemoteException;

	public static abstract class Stub extends Binder implements IAuthMerchService {
		private static final String DESCRIPTOR = "com.calmero.auth.IAuthMerchService";
		static final int TRANSACTION_getMerchInfo = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAuthMerchService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IAuthMerchService) {
				return (IAuthMerchService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code == TRANSACTION_getMerchInfo) {
				data.enforceInterface(DESCRIPTOR);
				MerchInfo result = getMerchInfo();
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAuthMerchService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public MerchInfo getMerchInfo() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getMerchInfo, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? MerchInfo.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
