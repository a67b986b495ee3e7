/*
 * Text holder for the fields of a Google Play purchase record; all seven, including purchaseTime
 * and purchaseState, are kept as strings with no parsing.
 */
package com.rendara.mw.view.model.response;

/**
 * The INAPP_PURCHASE_DATA of a Google Play purchase.
 */
public class GooglePurchaseDataResponse {
	private String packageName;
	private String orderId;
	private String productId;
	private String developerPayload;
	/**
	 * Held as text, so any numeric time must be parsed by whoever reads it.
	 */
	private String purchaseTime;
	/**
	 * Text as well; the class maps no value to a state.
	 */
	private String purchaseState;
	private String purchaseToken;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}

	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public void setPurchaseState(String purchaseState) {
		this.purchaseState = purchaseState;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}
}
