package com.rendara.mw.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class store operator option
 *
 * 
 *
 */
public class OperatorOption implements Parcelable {
	private String id;
	private String product;
	private String serviceFee;
	private String wholesalePrice;
	private String localAmountReceived;
	private String localValue;
	private String mobileMarketPrice;
	private String mobileMarketId;
	private String retailPrice;
	
	public String getRetailPrice() {
		return retailPrice;
	}
	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}
	public String getMobileMarketId() {
		return mobileMarketId;
	}
	public void setMobileMarketId(String mobileMarketId) {
		this.mobileMarketId = mobileMarketId;
	}
	public String getMobileMarketPrice() {
		return mobileMarketPrice;
	}
	public void setMobileMarketPrice(String mobileMarketPrice) {
		this.mobileMarketPrice = mobileMarketPrice;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	
	/**
	 * @return the product
	 */
	public String getProduct() {
		return product;
	}
	/**
	 * @param product the product to set
	 */
	public void setProduct(String product) {
		this.product = product;
	}
	/**
	 * @return the serviceFee
	 */
	public String getServiceFee() {
		return serviceFee;
	}
	/**
	 * @param serviceFee the serviceFee to set
	 */
	public void setServiceFee(String serviceFee) {
		this.serviceFee = serviceFee;
	}
	/**
	 * @return the wholesalePrice
	 */
	public String getWholesalePrice() {
		return wholesalePrice;
	}
	/**
	 * @param wholesalePrice the wholesalePrice to set
	 */
	public void setWholesalePrice(String wholesalePrice) {
		this.wholesalePrice = wholesalePrice;
	}
	/**
	 * @return the localAmountReceived
	 */
	public String getLocalAmountReceived() {
		return localAmountReceived;
	}
	/**
	 * @param localAmountReceived the localAmountReceived to set
	 */
	public void setLocalAmountReceived(String localAmountReceived) {
		this.localAmountReceived = localAmountReceived;
	}
	
	
	/**
	 * @return the localValue
	 */
	public String getLocalValue() {
		return localValue;
	}
	/**
	 * @param localValue the localValue to set
	 */
	public void setLocalValue(String localValue) {
		this.localValue = localValue;
	}
	public OperatorOption() {
	}
	
	public int describeContents() {
		return 0;
	}
	/**
	 * Android uses this to rebuild instances from a Parcel. It delegates to the Parcel
	 * constructor, so the read order lives there.
	 */
	public static final Parcelable.Creator<OperatorOption> CREATOR = new Parcelable.Creator<OperatorOption>() {

		public OperatorOption createFromParcel(Parcel in) {
			return new OperatorOption(in);
		}

		public OperatorOption[] newArray(int size) {
			return new OperatorOption[size];
		}
	};
	public OperatorOption(Parcel in){
		// readStringArray fills an array sized by the caller, so this length must equal the nine
		// written by writeToParcel.
		String[] ss = new String[9];
		in.readStringArray(ss);
		// Each index must map to the same field as in writeToParcel. Reordering one side without
		// the other silently swaps field values.
		product= ss[0];
		serviceFee = ss[1];
		wholesalePrice = ss[2];
		localAmountReceived = ss[3];
		localValue = ss[4];
		mobileMarketPrice = ss[5];
		mobileMarketId =  ss[6];
		id = ss[7];
		retailPrice = ss[8];
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must keep the same length and index order as the array read in the Parcel constructor.
		// Adding a field means growing both arrays and using the same index in both.
		String[] ss = new String[9];
		ss[0] = product;
		ss[1] = serviceFee;
		ss[2] =  wholesalePrice;
		ss[3] = localAmountReceived;
		ss[4] = localValue;
		ss[5] = mobileMarketPrice;
		ss[6] = mobileMarketId;
		ss[7] = id;
		ss[8] = retailPrice;
		dest.writeStringArray(ss);
	}
	
}
