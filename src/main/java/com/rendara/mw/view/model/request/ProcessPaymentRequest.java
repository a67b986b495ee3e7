/*
 * Mutable holder of the processPayment fields, all text except billingAddress, which nests an
 * AddShippingAddressRequest. The setters store values without checks or conversion, so the card
 * fields have to be encrypted before they are set.
 */
package com.rendara.mw.view.model.request;

/**
 * Request body of processPayment. Card number, CVV, expiry date and holder name are AES-encrypted
 * text (AESUtils).
 */
public class ProcessPaymentRequest {
	private String productToken;
	private String productId;
	/**
	 * The amount is text, so its format and decimal separator are whatever the caller puts in.
	 */
	private String amount;
	private String currency;
	/**
	 * Must arrive here already encrypted; the setter does not encrypt.
	 */
	private String cardNumber;
	private String cvv;
	private String expiryDate;
	private String cardHolderName;
	/**
	 * Separate from the phone number inside billingAddress; nothing keeps the two the same.
	 */
	private String phoneNumber;
	private String cardScanReference;
	/**
	 * Filled in by the caller; the class does not read the device's user agent.
	 */
	private String httpUserAgent;
	private String cardType;
	private AddShippingAddressRequest billingAddress;

	public String getProductToken() {
		return productToken;
	}

	public void setProductToken(String productToken) {
		this.productToken = productToken;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCvv() {
		return cvv;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCardScanReference() {
		return cardScanReference;
	}

	public void setCardScanReference(String cardScanReference) {
		this.cardScanReference = cardScanReference;
	}

	public String getHttpUserAgent() {
		return httpUserAgent;
	}

	public void setHttpUserAgent(String httpUserAgent) {
		this.httpUserAgent = httpUserAgent;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public AddShippingAddressRequest getBillingAddress() {
		return billingAddress;
	}

	/**
	 * Stores the reference, not a copy, so later edits to that address object show up in this
	 * request.
	 */
	public void setBillingAddress(AddShippingAddressRequest billingAddress) {
		this.billingAddress = billingAddress;
	}
}
