// Stand-in for the terminal's sign-in AIDL Parcelable returned by IAuthMerchService.getMerchInfo()
// (the code never names its class): merchant name, merchant id and terminal id.
package com.calmero.auth;

import android.os.Parcel;
import android.os.Parcelable;

public class MerchInfo implements Parcelable {
	private final String merchName;
	private final String merchId;
	private final String terminalId;

	public MerchInfo(String merchName, String merchId, String terminalId) {
		this.merchName = merchName;
		this.merchId = merchId;
		this.terminalId = terminalId;
	}

	public String getMerchName() {
		return merchName;
	}

	public String getMerchId() {
		return merchId;
	}

	public String getTerminalId() {
		return terminalId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(merchName);
		dest.writeString(merchId);
		dest.writeString(terminalId);
	}

	public static final Creator<MerchInfo> CREATOR = new Creator<MerchInfo>() {
		@Override
		public MerchInfo createFromParcel(Parcel in) {
			return new MerchInfo(in.readString(), in.readString(), in.readString());
		}

		@Override
		public MerchInfo[] newArray(int size) {
			return new MerchInfo[size];
		}
	};
}
