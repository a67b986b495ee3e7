/*
 * Parcelable creator that reads NetverifyMrzData from a Parcel through its Parcel constructor and
 * allocates typed arrays of it.
 */
package evrario;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrerex.netverify.sdk.NetverifyMrzData;

public final class MrzDataCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return readMrzData(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newMrzDataArray(size);
	}

	public NetverifyMrzData[] newMrzDataArray(int size) {
		return new NetverifyMrzData[size];
	}

	public NetverifyMrzData readMrzData(Parcel in) {
		return new NetverifyMrzData(in);
	}
}
