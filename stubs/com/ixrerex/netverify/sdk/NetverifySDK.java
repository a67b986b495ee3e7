/*
 * Stand-in for the ID-scan SDK's public entry (outside code, not in the checkout). create() takes the calling
 * activity and the API credentials; start() installs the SDK's strings and opens NetverifyActivity for a result on
 * that activity. The result contract, all in this class: request code REQUEST_CODE; RESULT_OK_CODE (100) with
 * EXTRA_SCAN_REFERENCE and EXTRA_SCAN_DATA (NetverifyDocumentData), or RESULT_CANCEL_CODE (101) with
 * EXTRA_ERROR_CODE (a CancelReason name) and EXTRA_ERROR_MESSAGE. A back press on the first screen cancels with
 * USER_CANCELLED.
 */
package com.ixrerex.netverify.sdk;

import android.app.Activity;
import android.content.Intent;

import com.ixrerex.mobile.sdk.ResourceNotFoundException;
import com.ixrerex.netverify.sdk.activity.NetverifyActivity;

import evrario.LocaleStringsFactory;
import evrario.LocalizedStrings;

public class NetverifySDK {
	public static final int REQUEST_CODE = 300;
	public static final int RESULT_OK_CODE = 100;
	public static final int RESULT_CANCEL_CODE = 101;
	public static final String EXTRA_SCAN_REFERENCE = "scanReference";
	public static final String EXTRA_SCAN_DATA = "scanData";
	public static final String EXTRA_ERROR_CODE = "errorCode";
	public static final String EXTRA_ERROR_MESSAGE = "errorMessage";

	private final Activity activity;
	private final Intent intent;

	private NetverifySDK(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public static NetverifySDK create(Activity activity, String apiToken, String apiSecret) {
		Intent intent = new Intent(activity, NetverifyActivity.class);
		intent.putExtra(NetverifyActivity.EXTRA_CREDENTIALS, new String[] { apiToken, apiSecret });
		return new NetverifySDK(activity, intent);
	}

	/** The result comes back to the creating activity's onActivityResult. */
	public void start() throws ResourceNotFoundException {
		if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
			throw new ResourceNotFoundException("NetverifyActivity is not declared in the manifest");
		}
		LocalizedStrings.setFactory(new LocaleStringsFactory());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
