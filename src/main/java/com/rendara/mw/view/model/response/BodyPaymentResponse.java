/*
 * Mutable holder of a payment's result as text fields. It is the body type of
 * ProcessPaymentResponse, the parent of the checkPaymentStatus body and the type of paymentInfo
 * inside BodyTopUpResponse, so one shape serves all three.
 */
package com.rendara.mw.view.model.response;

/**
 * Payment state in the processPayment response and in the sendTopup paymentInfo.
 */
public class BodyPaymentResponse {
	/**
	 * Held as text, and the class gives its values no meaning, so callers compare strings.
	 */
	private String status;
	private String transactionID;
	private String amount;
	private String currency;
	private String paymentMethod;
	private String cardNumberMasked;
	private String paymentType;
	/**
	 * Also text rather than a boolean; readers compare its string.
	 */
	private String secure3D;
	private String usedForTopup;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setCardNumberMasked(String cardNumberMasked) {
		this.cardNumberMasked = cardNumberMasked;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getSecure3D() {
		return secure3D;
	}

	public void setSecure3D(String secure3D) {
		this.secure3D = secure3D;
	}

	public void setUsedForTopup(String usedForTopup) {
		this.usedForTopup = usedForTopup;
	}
}
