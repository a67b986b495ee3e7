package com.rendara.mw.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POJO provide transaction detail
 * 
 *
 */
public class TransactionDetail implements Parcelable{
	
	/**
	 * Stays 0 until set. It is the only non-string field and needs converting to and from text
	 * when parcelled.
	 */
	private long id;
	private String status;
	private String phoneNumber;
	private String operator;
	private String operatorId;
	private String productId;
	private String date;
	private String destinationCurrency;
	private String transactionID;
	private String productToken;
	private String localValue;
	private String amountReceived;
	private String amountPaid;
	private String usedForTopup;
	private String tokenKey;
	private String senderMsisdn;
	private String destinationMsisdn;
	private String countryId;
	private String country;
	private String retailPrice;
	private String wholesalePrice;
	private String freeSMS;
	private String secure3D;
	private String statusPaymentProcess;
	private String mobileMarketPrice;
	private String mobileMarketId;
	
	/**
	 * Leaves every string field null and id at 0.
	 */
	public TransactionDetail() {
	}
	/**
	 * Reads the same field as getId, so both accessor pairs read and write id.
	 */
	public long getID(){
		return id;
	}
	public void setID(long _id){
		this.id = _id;
	}
	
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}
	/**
	 * @param phoneNumber the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	/**
	 * @return the operator
	 */
	public String getOperator() {
		return operator;
	}
	/**
	 * @param operator the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}
	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * @return the transactionID
	 */
	public String getTransactionID() {
		return transactionID;
	}
	/**
	 * @param transactionID the transactionID to set
	 */
	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}
	/**
	 * @return the product token
	 */
	public String getProductToken() {
		return productToken;
	}
	/**
	 * @param product the product token to set
	 */
	public void setProductToken(String product) {
		this.productToken = product;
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
	/**
	 * @return the amountReceived
	 */
	public String getAmountReceived() {
		return amountReceived;
	}
	/**
	 * @param amountReceived the amountReceived to set
	 */
	public void setAmountReceived(String amountReceived) {
		this.amountReceived = amountReceived;
	}
	/**
	 * @return the amountPaid
	 */
	public String getAmountPaid() {
		return amountPaid;
	}
	/**
	 * @param amountPaid the amountPaid to set
	 */
	public void setAmountPaid(String amountPaid) {
		this.amountPaid = amountPaid;
	}
	/**
	 * @return the usedForTopup
	 */
	public String getUsedForTopup() {
		return usedForTopup;
	}
	/**
	 * @param usedForTopup the usedForTopup to set
	 */
	public void setUsedForTopup(String usedForTopup) {
		this.usedForTopup = usedForTopup;
	}
	/**
	 * @return the tokenKey
	 */
	public String getTokenKey() {
		return tokenKey;
	}
	/**
	 * @param tokenKey the tokenKey to set
	 */
	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}
	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @return the senderMsisdn
	 */
	public String getSenderMsisdn() {
		return senderMsisdn;
	}
	/**
	 * @param senderMsisdn the senderMsisdn to set
	 */
	public void setSenderMsisdn(String senderMsisdn) {
		this.senderMsisdn = senderMsisdn;
	}
	/**
	 * @return the destinationMsisdn
	 */
	public String getDestinationMsisdn() {
		return destinationMsisdn;
	}
	/**
	 * @param destinationMsisdn the destinationMsisdn to set
	 */
	public void setDestinationMsisdn(String destinationMsisdn) {
		this.destinationMsisdn = destinationMsisdn;
	}
	
	/**
	 * @return the countryId
	 */
	public String getCountryId() {
		return countryId;
	}
	/**
	 * @param countryId the countryId to set
	 */
	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}
	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}
	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}
	
	/**
	 * @return the retailPrice
	 */
	public String getRetailPrice() {
		return retailPrice;
	}
	/**
	 * @param retailPrice the retailPrice to set
	 */
	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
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
	 * @return the destinationCurrency
	 */
	public String getDestinationCurrency() {
		return destinationCurrency;
	}
	/**
	 * @param destinationCurrency the destinationCurrency to set
	 */
	public void setDestinationCurrency(String destinationCurrency) {
		this.destinationCurrency = destinationCurrency;
	}
	
	/**
	 * @return the operatorId
	 */
	public String getOperatorId() {
		return operatorId;
	}
	/**
	 * @param operatorId the operatorId to set
	 */
	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	
	
	/**
	 * @return the freeSMS
	 */
	public String getFreeSMS() {
		return freeSMS;
	}
	/**
	 * @param freeSMS the freeSMS to set
	 */
	public void setFreeSMS(String freeSMS) {
		this.freeSMS = freeSMS;
	}
	/**
	 * @return the secure3D
	 */
	public String getSecure3D() {
		return secure3D;
	}
	/**
	 * @param secure3d the secure3D to set
	 */
	public void setSecure3D(String secure3d) {
		secure3D = secure3d;
	}
	/**
	 * @return the statusPaymentProcess
	 */
	public String getStatusPaymentProcess() {
		return statusPaymentProcess;
	}
	/**
	 * @param statusPaymentProcess the statusPaymentProcess to set
	 */
	public void setStatusPaymentProcess(String statusPaymentProcess) {
		this.statusPaymentProcess = statusPaymentProcess;
	}
	/**
	 * @return the mobileMarketPrice
	 */
	public String getMobileMarketPrice() {
		return mobileMarketPrice;
	}
	/**
	 * @param mobileMarketPrice the mobileMarketPrice to set
	 */
	public void setMobileMarketPrice(String mobileMarketPrice) {
		this.mobileMarketPrice = mobileMarketPrice;
	}
	/**
	 * @return the mobileMarketId
	 */
	public String getMobileMarketId() {
		return mobileMarketId;
	}
	/**
	 * @param mobileMarketId the mobileMarketId to set
	 */
	public void setMobileMarketId(String mobileMarketId) {
		this.mobileMarketId = mobileMarketId;
	}
	
	
	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}
	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	
	/**
	 * Rebuilds a detail from a parcel produced by writeToParcel. Read order must match write
	 * order.
	 */
	public TransactionDetail(Parcel in){
		readFromParcel(in);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Twenty-six values, with id first. Each index must equal its read position in
		// readFromParcel, e.g. ss[21] is the 22nd readString and lands in secure3D.
		String[] ss  = new String[26];
		// The parcel carries only strings, so the long id is written as decimal text, e.g. 42L
		// becomes "42", and parsed back on read.
		ss[0] = String.valueOf(id);
		ss[1] = status;
		ss[2] = phoneNumber;
		ss[3] = operator;
		ss[4] = date;
		ss[5] = transactionID;
		ss[6] = productToken;
		ss[7] = localValue;
		ss[8] = amountReceived;
		ss[9] = amountPaid;
		ss[10] = usedForTopup;
		ss[11] = tokenKey;
		ss[12] = senderMsisdn;
		ss[13] = destinationMsisdn;
		ss[14] = countryId;
		ss[15] = country;
		ss[16] = retailPrice;
		ss[17] = wholesalePrice;
		ss[18] = destinationCurrency;
		ss[19] = operatorId;
		ss[20] = freeSMS;
		ss[21] = secure3D;
		ss[22] = productId;
		ss[23] = statusPaymentProcess;
		ss[24] = mobileMarketPrice;
		ss[25] = mobileMarketId;
		// written one by one so that readFromParcel can read them back in order
		for (String s : ss) {
			dest.writeString(s);
		}
		
	}
	
	/**
	 * Returns 0 because only strings are written and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads values strictly in the order writeToParcel wrote them. Adding, removing or moving a
	 * field needs the same change in both methods, or every later field shifts by one.
	 */
	public void readFromParcel(Parcel _parcel){
		
		// writeToParcel always writes id first as a decimal string, so parseLong succeeds for its
		// parcels. A parcel whose first string is null or not a number throws
		// NumberFormatException, and the remaining fields are left unread.
		id = Long.parseLong(_parcel.readString());
		status = _parcel.readString();
		phoneNumber = _parcel.readString();
		operator = _parcel.readString();
		date = _parcel.readString();
		transactionID = _parcel.readString();
		productToken = _parcel.readString();
		localValue = _parcel.readString();
		amountReceived = _parcel.readString();
		amountPaid = _parcel.readString();
		usedForTopup = _parcel.readString();
		tokenKey = _parcel.readString();
		senderMsisdn = _parcel.readString();
		destinationMsisdn = _parcel.readString();
		countryId = _parcel.readString();
		country = _parcel.readString();
		retailPrice = _parcel.readString();
		wholesalePrice = _parcel.readString();
		destinationCurrency = _parcel.readString();
		operatorId = _parcel.readString();
		freeSMS = _parcel.readString();
		secure3D = _parcel.readString();
		productId = _parcel.readString();
		statusPaymentProcess = _parcel.readString();
		mobileMarketPrice = _parcel.readString();
		mobileMarketId = _parcel.readString();
		
		
	}
	
	/**
	 * Android uses this to unparcel. It delegates to the Parcel constructor, which reads through
	 * readFromParcel.
	 */
	public static final Parcelable.Creator<TransactionDetail> CREATOR = new Parcelable.Creator<TransactionDetail>() {

		public TransactionDetail createFromParcel(Parcel in) {
			return new TransactionDetail(in);
		}

		public TransactionDetail[] newArray(int size) {
			return new TransactionDetail[size];
		}
	};
}
