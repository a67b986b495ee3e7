/*
 * Stand-in for the card-scan SDK's scan screen (outside code, not in the checkout).
 * Placeholder until the card pipeline is in the build: it scans nothing and answers canceled.
 */
package com.ixrerex.netswipe.sdk;

import android.app.Activity;
import android.os.Bundle;

public class NetswipeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
