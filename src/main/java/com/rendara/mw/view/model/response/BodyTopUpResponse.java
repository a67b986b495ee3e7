/*
 * Mutable holder of a sendTopup result: the top-up's transaction, numbers, destination, operator,
 * currencies, products and price, all as text, plus paymentInfo, the payment state nested as a
 * BodyPaymentResponse.
 */
package com.rendara.mw.view.model.response;

/**
 * Body of the sendTopup response.
 */
public class BodyTopUpResponse {
	/**
	 * The top-up's own transaction id, separate from the one inside paymentInfo.
	 */
	private String transactionID;
	private String msisdn;
	/**
	 * msisdn and destinationMsisdn are separate fields; the class does not relate them.
	 */
	private String destinationMsisdn;
	private String country;
	private String countryId;
	private String operator;
	private String originatingCurrency;
	private String destinationCurrency;
	/**
	 * Kept apart from actualProductSent, so a reader can compare what was asked for with what went
	 * out.
	 */
	private String productRequested;
	private String actualProductSent;
	/**
	 * A price as text with no currency of its own; originatingCurrency and destinationCurrency are
	 * separate fields.
	 */
	private String retailPrice;
	private BodyPaymentResponse paymentInfo;

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public void setDestinationMsisdn(String destinationMsisdn) {
		this.destinationMsisdn = destinationMsisdn;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOriginatingCurrency(String originatingCurrency) {
		this.originatingCurrency = originatingCurrency;
	}

	public String getDestinationCurrency() {
		return destinationCurrency;
	}

	public void setDestinationCurrency(String destinationCurrency) {
		this.destinationCurrency = destinationCurrency;
	}

	public String getProductRequested() {
		return productRequested;
	}

	public void setProductRequested(String productRequested) {
		this.productRequested = productRequested;
	}

	public void setActualProductSent(String actualProductSent) {
		this.actualProductSent = actualProductSent;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	public BodyPaymentResponse getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(BodyPaymentResponse paymentInfo) {
		this.paymentInfo = paymentInfo;
	}
}
