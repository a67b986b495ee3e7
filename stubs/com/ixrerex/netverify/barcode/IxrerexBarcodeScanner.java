/*
 * Stand-in for the ID-scan SDK's standalone barcode entry (outside code, not in the checkout). Like NetverifySDK, it
 * opens NetverifyActivity for a result, which then shows only the barcode screen. Result: request code
 * REQUEST_CODE; 100 with "barcodeFormat" (the format given to setBarcodeFormat, or the one read) and "barcodeData"
 * (String), or 101 as NetverifySDK describes.
 */
package com.ixrerex.netverify.barcode;

import android.app.Activity;
import android.content.Intent;

import com.ixrerex.mobile.sdk.ResourceNotFoundException;
import com.ixrerex.netverify.sdk.activity.NetverifyActivity;

import evrario.LocaleStringsFactory;
import evrario.LocalizedStrings;

public class IxrerexBarcodeScanner {
	public static final int REQUEST_CODE = 301;

	private final Activity activity;
	private final Intent intent;

	private IxrerexBarcodeScanner(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public static IxrerexBarcodeScanner create(Activity activity, String apiToken, String apiSecret) {
		Intent intent = new Intent(activity, NetverifyActivity.class);
		intent.putExtra(NetverifyActivity.EXTRA_CREDENTIALS, new String[] { apiToken, apiSecret });
		return new IxrerexBarcodeScanner(activity, intent);
	}

	/** The barcode format to scan for; it must be set before start(). */
	public void setBarcodeFormat(Enum<?> format) {
		intent.putExtra(NetverifyActivity.EXTRA_BARCODE_FORMAT, format);
	}

	public void start() throws ResourceNotFoundException {
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			throw new ResourceNotFoundException("NetverifyActivity is not declared in the manifest");
		}
		LocalizedStrings.setFactory(new LocaleStringsFactory());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
