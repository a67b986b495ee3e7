/*
 * Stand-in for the ID-scan SDK's machine-readable-zone data (outside code, not in the checkout): the MRZ lines.
 */
package com.ixrerex.netverify.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import evrario.MrzDataCreator;

public class NetverifyMrzData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new MrzDataCreator();

	private final String[] lines;

	public NetverifyMrzData(Parcel in) {
		lines = in.createStringArray();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(lines);
	}
}
