/*
 * Parcelable creator that rebuilds NetverifyDocumentData from a Parcel and allocates typed arrays
 * of it.
 */
package evrario;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrerex.netverify.sdk.NetverifyDocumentData;

public final class DocumentDataCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return readDocumentData(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newDocumentDataArray(size);
	}

	public NetverifyDocumentData readDocumentData(Parcel in) {
		// Passes null as the second constructor argument.
		return new NetverifyDocumentData(in, null);
	}

	public NetverifyDocumentData[] newDocumentDataArray(int size) {
		return new NetverifyDocumentData[size];
	}
}
