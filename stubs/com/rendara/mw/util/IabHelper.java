/*
 * Stand-in for Google Play in-app billing (IAB v3 helper): billing is not rebuilt. There is no
 * billing service here, so setup never completes and every purchase or consumption answers unpaid.
 * Nothing in the app creates an IabHelper (its Google Play path is unwired).
 */
package com.rendara.mw.util;

import android.app.Activity;
import android.content.Intent;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public boolean isSetupDone() {
		return false;
	}

	public void flagEndAsync() {
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
				"Billing unavailable: not paid for " + sku), null);
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (listener != null) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing unavailable: nothing consumed"));
		}
	}

	/**
	 * Always false here, so no activity result is taken as a purchase answer; the IAB v3 helper
	 * returns true for the request code of its own purchase flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
