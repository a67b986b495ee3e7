/*
 * Stand-in for Google Play in-app billing (IAB v3 purchase): a SKU and the developer payload sent
 * with the purchase request.
 */
package com.rendara.mw.util;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	/**
	 * The IAB v3 Purchase is built from the purchase JSON and its signature; this stub takes the
	 * SKU and payload directly.
	 */
	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku + " payload " + developerPayload;
	}
}
