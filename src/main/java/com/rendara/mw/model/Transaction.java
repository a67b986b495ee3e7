package com.rendara.mw.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * POJO provide a transaction that needed to be process
 * 
 *
 */
public class Transaction implements Parcelable  {
	private String phoneNumber;
	private String operator;
	private String operatorId;
	private String product;
	private String localValue;
	private String amountReceived;
	private String transactionFee;
	private String pleaseCollect;
	private String destinationCurrency;
	private String originatingCurrency;
	private OperatorOption operatorOption;
	private String itemId;
	
	public Transaction() {
	}
	
	public String getDestinationCurrency() {
		return destinationCurrency;
	}
	
	public void setDestinationCurrency(String destinationCurrency) {
		this.destinationCurrency = destinationCurrency;
	}
	
	public String getOriginatingCurrency() {
		return originatingCurrency;
	}
	
	public void setOriginatingCurrency(String originatingCurrency) {
		this.originatingCurrency = originatingCurrency;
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
	 * @return the transactionFee
	 */
	public String getTransactionFee() {
		return transactionFee;
	}

	/**
	 * @param transactionFee the transactionFee to set
	 */
	public void setTransactionFee(String transactionFee) {
		this.transactionFee = transactionFee;
	}
	
	
	/**
	 * @return the pleaseCollect
	 */
	public String getPleaseCollect() {
		return pleaseCollect;
	}

	/**
	 * @param pleaseCollect the pleaseCollect to set
	 */
	public void setPleaseCollect(String pleaseCollect) {
		this.pleaseCollect = pleaseCollect;
	}

	/**
	 * @return the operatorOption
	 */
	public OperatorOption getOperatorOption() {
		return operatorOption;
	}

	/**
	 * @param operatorOption the operatorOption to set
	 */
	public void setOperatorOption(OperatorOption operatorOption) {
		this.operatorOption = operatorOption;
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
	 * Rebuilds a transaction from a parcel produced by writeToParcel. The read order in
	 * readFromParcel must match the write order exactly.
	 */
	public Transaction(Parcel in){
		readFromParcel(in);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Eleven strings are parcelled in this order, then the operator option. Index i here is the
		// (i+1)-th readString in readFromParcel, e.g. ss[7] comes back as operatorId.
		String[] ss = new String[11];
		ss[0] = phoneNumber;
		ss[1] = operator;
		ss[2] = product;
		ss[3] = localValue;
		ss[4] = amountReceived;
		ss[5] = transactionFee;
		ss[6] = pleaseCollect;
		ss[7] = operatorId;
		ss[8] = itemId;
		ss[9] = destinationCurrency;
		ss[10] = originatingCurrency;
		// written one by one so that readFromParcel can read them back in order
		for (String s : ss) {
			dest.writeString(s);
		}
		dest.writeParcelable(operatorOption, flags);
		
	}
	
	/**
	 * Returns 0 because the parcel holds only strings and an operator option, and no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	/**
	 * Each readString consumes the next value written, so this sequence must mirror the array in
	 * writeToParcel one to one. Inserting a field in only one place shifts every later field. A
	 * null written by writeToParcel comes back as null.
	 */
	public void readFromParcel(Parcel _parcel){
		phoneNumber = _parcel.readString();
		operator = _parcel.readString();
		product = _parcel.readString();
		localValue = _parcel.readString();
		amountReceived = _parcel.readString();
		transactionFee = _parcel.readString();
		pleaseCollect = _parcel.readString();
		operatorId = _parcel.readString();
		itemId = _parcel.readString();
		destinationCurrency = _parcel.readString();
		originatingCurrency = _parcel.readString();
		operatorOption = _parcel.readParcelable(OperatorOption.class.getClassLoader());
	}
	
	/**
	 * Android's hook for unparcelling. It delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<Transaction> CREATOR = new Parcelable.Creator<Transaction>() {

		public Transaction createFromParcel(Parcel in) {
			return new Transaction(in);
		}

		public Transaction[] newArray(int size) {
			return new Transaction[size];
		}
	};
}
