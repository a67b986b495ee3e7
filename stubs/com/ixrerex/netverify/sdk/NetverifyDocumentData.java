/*
 * Stand-in for the ID-scan SDK's document data (outside code, not in the checkout), returned to the caller as the
 * extra "scanData". It holds the text fields by name, as the backend's "documentData" JSON object names them (for
 * example "street", "city", "postalCode", "state").
 */
package com.ixrerex.netverify.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import evrario.DocumentDataCreator;

public class NetverifyDocumentData implements Parcelable {
	public static final Parcelable.Creator CREATOR = new DocumentDataCreator();

	private final Bundle fields;

	public NetverifyDocumentData() {
		fields = new Bundle();
	}

	public NetverifyDocumentData(JSONObject json) {
		this();
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String name = it.next();
			fields.putString(name, json.optString(name));
		}
	}

	public NetverifyDocumentData(Parcel in, DocumentDataCreator creator) {
		fields = in.readBundle(NetverifyDocumentData.class.getClassLoader());
	}

	public String get(String name) {
		return fields.getString(name);
	}

	public void set(String name, String value) {
		fields.putString(name, value);
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		for (String name : fields.keySet()) {
			json.put(name, fields.getString(name));
		}
		return json;
	}

	public String getStreet() {
		return get("street");
	}

	public void setStreet(String street) {
		set("street", street);
	}

	public String getCity() {
		return get("city");
	}

	public void setCity(String city) {
		set("city", city);
	}

	public String getPostalCode() {
		return get("postalCode");
	}

	public void setPostalCode(String postalCode) {
		set("postalCode", postalCode);
	}

	public String getState() {
		return get("state");
	}

	public void setState(String state) {
		set("state", state);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(fields);
	}
}
