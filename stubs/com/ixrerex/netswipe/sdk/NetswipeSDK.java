/*
 * Stand-in for the card-scan SDK's public entry (outside code, not in the checkout). create() takes
 * the calling activity and the API credentials, the setters take the scan options, and start()
 * opens the card-scan screen (NetswipeActivity) for a result on that activity. The result
 * contract, all in this class: request code REQUEST_CODE; RESULT_OK with the EXTRA_* card fields,
 * or RESULT_CANCELED.
 */
package com.ixrerex.netswipe.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.ixrerex.mobile.sdk.PlatformNotSupportedException;
import com.ixrerex.mobile.sdk.ResourceNotFoundException;
import com.ixrerex.netswipe.sdk.enums.CreditCardType;

import java.io.File;
import java.util.ArrayList;

public class NetswipeSDK {

	public static final int REQUEST_CODE = 200;
	/** Result extras: the card type is a CreditCardType name; expiry month and year are ints (year as 4 digits). */
	public static final String EXTRA_CARD_TYPE = "cardType";
	public static final String EXTRA_CARD_NUMBER = "cardNumber";
	public static final String EXTRA_EXPIRY_MONTH = "expiryMonth";
	public static final String EXTRA_EXPIRY_YEAR = "expiryYear";
	public static final String EXTRA_CVV = "cvv";
	public static final String EXTRA_CARD_HOLDER_NAME = "cardHolderName";
	public static final String EXTRA_SCAN_REFERENCE = "scanReference";
	/** Options handed to the card-scan screen. */
	static final String OPTION_CREDENTIALS = "credentials";
	static final String OPTION_DATA_CENTER = "dataCenter";
	static final String OPTION_CARD_TYPES = "cardTypes";
	static final String OPTION_VIBRATION = "vibration";
	static final String OPTION_SOUND = "sound";
	static final String OPTION_EXPIRY_REQUIRED = "expiryRequired";
	static final String OPTION_CVV_REQUIRED = "cvvRequired";
	static final String OPTION_NAME_REQUIRED = "nameRequired";

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
			"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su" };

	private Activity activity;
	private final Intent options;

	private NetswipeSDK(Activity activity, Intent options) {
		this.activity = activity;
		this.options = options;
	}

	/** dataCenter names the backend region; null takes the default one. */
	public static NetswipeSDK create(Activity activity, String apiToken, String apiSecret, String dataCenter)
			throws PlatformNotSupportedException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			throw new PlatformNotSupportedException("Android " + Build.VERSION.RELEASE + " is not supported");
		}
		Intent options = new Intent(activity, NetswipeActivity.class);
		options.putExtra(OPTION_CREDENTIALS, new String[] { apiToken, apiSecret });
		options.putExtra(OPTION_DATA_CENTER, dataCenter);
		return new NetswipeSDK(activity, options);
	}

	/** Signs of a rooted device: a su binary or superuser app, or a build signed with test keys. */
	public static boolean isRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public void setSupportedCreditCardTypes(ArrayList<CreditCardType> creditCardTypes) {
		options.putExtra(OPTION_CARD_TYPES, creditCardTypes);
	}

	public void setVibrationEffectEnabled(boolean enabled) {
		options.putExtra(OPTION_VIBRATION, enabled);
	}

	public void setSoundEffect(int rawResourceId) {
		options.putExtra(OPTION_SOUND, rawResourceId);
	}

	/** The scan screen offers no manual entry, so there is nothing to switch. */
	public void setManualEntryEnabled(boolean enabled) {
	}

	public void setExpiryRequired(boolean required) {
		options.putExtra(OPTION_EXPIRY_REQUIRED, required);
	}

	public void setCvvRequired(boolean required) {
		options.putExtra(OPTION_CVV_REQUIRED, required);
	}

	public void setCardHolderNameRequired(boolean required) {
		options.putExtra(OPTION_NAME_REQUIRED, required);
	}

	/** Opens the card-scan screen; the card comes back to the creating activity's onActivityResult. */
	public void start() throws ResourceNotFoundException {
		if (activity == null) {
			throw new IllegalStateException("destroyed");
		}
		if (activity.getPackageManager().resolveActivity(options, 0) == null) {
			throw new ResourceNotFoundException("NetswipeActivity is not declared in the manifest");
		}
		activity.startActivityForResult(options, REQUEST_CODE);
	}

	public void destroy() {
		activity = null;
	}
}
