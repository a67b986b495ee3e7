/*
 * Holds the fields of a top-up request as plain strings, set one by one through setters and read
 * back through getters. No setter checks or converts its input, so a field left unset reads as
 * null. Callers must fill every value the receiver needs before passing the object on.
 */
package com.rendara.mw.view.model.request;

public class TopupRequest {
	/**
	 * Transaction and token identifiers are stored exactly as given; nothing here creates, formats
	 * or compares them.
	 */
	private String transactionID;
	private String tokenKey;
	/**
	 * Sender and destination numbers are opaque text, so spacing or prefixes pass through
	 * unchanged.
	 */
	private String senderMsisdn;
	private String destinationMsisdn;
	private String countryID;
	private String country;
	private String operatorID;
	private String product;
	/**
	 * Prices are kept as text rather than numbers, so no rounding or parsing happens here. A value
	 * such as "10.50" stays exactly "10.50", and any arithmetic is left to the caller.
	 */
	private String retailPrice;
	private String wholesalePrice;
	private String destinationCurrency;
	private String operator;
	private String freeSMS;
	private String mobileMarketPrice;
	/**
	 * Market price and market id are independent fields; setting one neither fills nor clears the
	 * other.
	 */
	private String mobileMarketId;
	private String productId;

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public String getTokenKey() {
		return tokenKey;
	}

	public void setTokenKey(String tokenKey) {
		this.tokenKey = tokenKey;
	}

	public String getSenderMsisdn() {
		return senderMsisdn;
	}

	public void setSenderMsisdn(String senderMsisdn) {
		this.senderMsisdn = senderMsisdn;
	}

	public String getDestinationMsisdn() {
		return destinationMsisdn;
	}

	public void setDestinationMsisdn(String destinationMsisdn) {
		this.destinationMsisdn = destinationMsisdn;
	}

	public String getCountryID() {
		return countryID;
	}

	public void setCountryID(String countryID) {
		this.countryID = countryID;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(String operatorID) {
		this.operatorID = operatorID;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	public String getWholesalePrice() {
		return wholesalePrice;
	}

	public void setWholesalePrice(String wholesalePrice) {
		this.wholesalePrice = wholesalePrice;
	}

	public String getDestinationCurrency() {
		return destinationCurrency;
	}

	public void setDestinationCurrency(String destinationCurrency) {
		this.destinationCurrency = destinationCurrency;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getFreeSMS() {
		return freeSMS;
	}

	public void setFreeSMS(String freeSMS) {
		this.freeSMS = freeSMS;
	}

	public String getMobileMarketPrice() {
		return mobileMarketPrice;
	}

	public void setMobileMarketPrice(String mobileMarketPrice) {
		this.mobileMarketPrice = mobileMarketPrice;
	}

	public String getMobileMarketId() {
		return mobileMarketId;
	}

	public void setMobileMarketId(String mobileMarketId) {
		this.mobileMarketId = mobileMarketId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
