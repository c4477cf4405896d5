// Stand-in for the terminal app store's AIDL interface, as aidl would generate it.
// checkUpdate(packageName, versionCode): the newer version the store holds for that package, or null.
package cn.calmero.ipos.appstore.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMSCService extends IInterface {

	ParcelableApp checkUpdate(String packageName, int versionCode) throws RemoteException;

	public static abstract class Stub extends Binder implements IMSCService {
		private static final String DESCRIPTOR = "cn.calmero.ipos.appstore.service.aidl.IMSCService";
		static final int TRANSACTION_checkUpdate = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMSCService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IMSCService) {
				return (IMSCService) iin;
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
			if (code == TRANSACTION_checkUpdate) {
				data.enforceInterface(DESCRIPTOR);
				String packageName = data.readString();
				int versionCode = data.readInt();
				ParcelableApp result = checkUpdate(packageName, versionCode);
				reply.writeNoException();
				if (result != null) {
					reply.writeInt(1);
					result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMSCService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public ParcelableApp checkUpdate(String packageName, int versionCode) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(packageName);
					data.writeInt(versionCode);
					remote.transact(TRANSACTION_checkUpdate, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? ParcelableApp.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
