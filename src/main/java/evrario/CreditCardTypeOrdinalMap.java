/*
 * Builds a table from CreditCardType ordinals to fixed case numbers 1 through 9, so code can
 * branch on card type without relying on the enum's declaration order.
 */
package evrario;

import com.ixrerex.netswipe.sdk.enums.CreditCardType;

class CreditCardTypeOrdinalMap {
	/**
	 * Sized to the runtime enum; any ordinal not assigned below stays 0, meaning no case matched.
	 */
	static final int[] CASE_BY_ORDINAL = new int[CreditCardType.values().length];

	static {
		// Each assignment is wrapped separately, so a constant missing from the runtime enum
		// (NoSuchFieldError) skips only that entry; if VISA has ordinal 1, slot 1 holds 2.
		try {
			CASE_BY_ORDINAL[CreditCardType.UNKNOWN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[CreditCardType.VISA.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[CreditCardType.MASTER_CARD.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[CreditCardType.DISCOVER.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[CreditCardType.CHINA_UNIONPAY.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[CreditCardType.JCB.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[CreditCardType.PRIVATE_LABEL.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[CreditCardType.AMERICAN_EXPRESS.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[CreditCardType.DINERS_CLUB.ordinal()] = 9;
		} catch (NoSuchFieldError e) {
		}
	}
}
