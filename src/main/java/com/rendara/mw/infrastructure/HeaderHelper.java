/*
 * Builds the array of HTTP request headers sent with network calls, choosing one of four variants
 * by an integer type code. createHeader dispatches to a private builder. Each builder pairs a
 * fresh actionKey with a userKey derived from it through Utils. It then adds JSON content headers,
 * locale, platform, the device token, and the Gson-serialized device fingerprint and location. The
 * variants differ only in whether and how paymentType is set and in the Currency value. One lazily
 * created instance holds the shared Gson serializer.
 */
package com.rendara.mw.infrastructure;

import android.content.Context;

import com.google.gson.Gson;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * @description: the helper handle define header network request
 */
public class HeaderHelper {
	private static HeaderHelper sInstance = null;
	/**
	 * Type codes accepted by createHeader; any other value gets the same headers as
	 * HEADER_NONE_PAYMENT.
	 */
	public static final int HEADER_NONE_PAYMENT = 0;
	public static final int HEADER_CREDIT_CARD_PAYMENTED = 1;
	public static final int HEADER_IN_APP_PAYMENTED = 2;
	public static final int HEADER_GET_MOBILE_RECHARGE_VERSION = 3;
	private Gson gson;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static HeaderHelper getInstance() {
		if( sInstance == null) {
			sInstance = new HeaderHelper();
		}
		return sInstance;
	}
	
	private HeaderHelper() {
		// One Gson object is reused to serialize the fingerprint and location objects for every
		// header set.
		gson = new Gson();
	}
	
	/**
	 * Unknown codes fall through to the final return, so a headerType of 7 yields the set without
	 * a paymentType header.
	 */
	public Header[] createHeader(Context context, int headerType) {
		if( headerType == HEADER_NONE_PAYMENT) {
			return getNonePaymentHeader(context);
		} else if ( headerType == HEADER_CREDIT_CARD_PAYMENTED ) {
			return getCreditCardPaymentedHeader(context);
		} else if ( headerType == HEADER_IN_APP_PAYMENTED ) {
			return getInAppPaymentedHeader(context);
		} else if ( headerType == HEADER_GET_MOBILE_RECHARGE_VERSION) {
			return getMobileRechargeVersionHeader(context);
		}
		return getNonePaymentHeader(context);
	}
	
	private Header[] getNonePaymentHeader(Context context) {
		// userKey is computed from this actionKey, so both are regenerated together on every build
		// and always arrive as a matching pair.
		String actionKey = Utils.generateActionKey();
		String userKey = Utils.generateUserKey(actionKey);

		// This set has no paymentType header, and Currency is read from the saved preference
		// version_currency_airtime with an empty default.
		return new Header[]
				{
						new BasicHeader("Accept", "application/json;charset=UTF-8"),
						new BasicHeader("Content-Type", "application/json;charset=UTF-8"),
						new BasicHeader("Locale", Utils.getLocaleDefault(context)),
						new BasicHeader("actionKey", actionKey),
						new BasicHeader("userKey", userKey),
						new BasicHeader("os", "ANDROID"),
						new BasicHeader("deviceTokenID", Utils.getTokenDevice(context)),
						new BasicHeader("deviceFingerprint", gson.toJson(Utils.createDeviceFingerPrintModel(context))),
						new BasicHeader("locationCoordinates", gson.toJson(Utils.createLocationCoordinates(context))),
						new BasicHeader("Currency", Utils.getSavedPreferenceWithKey(context, "version_currency_airtime", ""))

				};
	}//end method getNonePaymentHeader
	
	/**
	 * method get header default include payment method of credit card
	 */
	private Header[] getCreditCardPaymentedHeader(Context context) {
		// Same headers as the none-payment set, plus paymentType 3.
		String actionKey = Utils.generateActionKey();
		String userKey = Utils.generateUserKey(actionKey);

		return new Header[]
				{
						new BasicHeader("Accept", "application/json;charset=UTF-8"),
						new BasicHeader("Content-Type", "application/json;charset=UTF-8"),
						new BasicHeader("Locale", Utils.getLocaleDefault(context)),
						new BasicHeader("paymentType", "3"),
						new BasicHeader("actionKey", actionKey),
						new BasicHeader("userKey", userKey),
						new BasicHeader("os", "ANDROID"),
						new BasicHeader("deviceTokenID", Utils.getTokenDevice(context)),
						new BasicHeader("deviceFingerprint", gson.toJson(Utils.createDeviceFingerPrintModel(context))),
						new BasicHeader("locationCoordinates", gson.toJson(Utils.createLocationCoordinates(context))),
						new BasicHeader("Currency", Utils.getSavedPreferenceWithKey(context, "version_currency_airtime", ""))
				};
	}//end method getCreditCardPaymentedHeader
	
	/**
	 * Same headers as the credit-card set, except that paymentType is 0.
	 */
	private Header[] getInAppPaymentedHeader(Context context) {
		String actionKey = Utils.generateActionKey();
		String userKey = Utils.generateUserKey(actionKey);

		return new Header[]
				{
						new BasicHeader("Accept", "application/json;charset=UTF-8"),
						new BasicHeader("Content-Type", "application/json;charset=UTF-8"),
						new BasicHeader("Locale", Utils.getLocaleDefault(context)),
						new BasicHeader("paymentType", "0"),
						new BasicHeader("actionKey", actionKey),
						new BasicHeader("userKey", userKey),
						new BasicHeader("os", "ANDROID"),
						new BasicHeader("deviceTokenID", Utils.getTokenDevice(context)),
						new BasicHeader("deviceFingerprint", gson.toJson(Utils.createDeviceFingerPrintModel(context))),
						new BasicHeader("locationCoordinates", gson.toJson(Utils.createLocationCoordinates(context))),
						new BasicHeader("Currency", Utils.getSavedPreferenceWithKey(context, "version_currency_airtime", ""))
				};
	}//end method getInAppPaymentedHeader
	
	/**
	 * Same headers as the credit-card set, with paymentType 3, but Currency is fixed to EUR
	 * instead of being read from the saved preference.
	 */
	private Header[] getMobileRechargeVersionHeader(Context context) {
		String actionKey = Utils.generateActionKey();
		String userKey = Utils.generateUserKey(actionKey);

		return new Header[]
				{
						new BasicHeader("Accept", "application/json;charset=UTF-8"),
						new BasicHeader("Content-Type", "application/json;charset=UTF-8"),
						new BasicHeader("Locale", Utils.getLocaleDefault(context)),
						new BasicHeader("paymentType", "3"),
						new BasicHeader("actionKey", actionKey),
						new BasicHeader("userKey", userKey),
						new BasicHeader("os", "ANDROID"),
						new BasicHeader("deviceTokenID", Utils.getTokenDevice(context)),
						new BasicHeader("deviceFingerprint", gson.toJson(Utils.createDeviceFingerPrintModel(context))),
						new BasicHeader("locationCoordinates", gson.toJson(Utils.createLocationCoordinates(context))),
						new BasicHeader("Currency", "EUR")
				};
	}
}
