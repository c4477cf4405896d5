// Stand-in for the terminal app store's AIDL Parcelable: an app version the store offers
// (id, name, version code), returned by IMSCService.checkUpdate.
package cn.calmero.ipos.appstore.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds an app's id, name and version, written to and read from a Parcel in that order.
 */
public class ParcelableApp implements Parcelable {
	private final String id;
	private final String name;
	private final int version;

	public ParcelableApp(String id, String name, int version) {
		this.id = id;
		this.name = name;
		this.version = version;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getVersion() {
		return version;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(version);
	}

	public static final Creator<ParcelableApp> CREATOR = new Creator<ParcelableApp>() {
		@Override
		public ParcelableApp createFromParcel(Parcel in) {
			return new ParcelableApp(in.readString(), in.readString(), in.readInt());
		}

		@Override
		public ParcelableApp[] newArray(int size) {
			return new ParcelableApp[size];
		}
	};
}
