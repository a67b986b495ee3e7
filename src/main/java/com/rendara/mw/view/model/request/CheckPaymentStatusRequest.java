/*
 * Two-field request body; either field may be left null, because nothing here requires one or both
 * to be set.
 */
package com.rendara.mw.view.model.request;

/**
 * Request body of checkPaymentStatus: the payment's transaction id or the product token.
 */
public class CheckPaymentStatusRequest {
	private String transactionID;
	private String productToken;

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public String getProductToken() {
		return productToken;
	}

	public void setProductToken(String productToken) {
		this.productToken = productToken;
	}
}
