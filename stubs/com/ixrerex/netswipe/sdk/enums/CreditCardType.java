/*
 * Stand-in for the card-scan SDK's public enum of card brands (outside code, not in the checkout).
 * The constants are the ones the app and evrario name, in the order evrario's
 * CreditCardTypeOrdinalMap numbers them.
 */
package com.ixrerex.netswipe.sdk.enums;

public enum CreditCardType {
	UNKNOWN, VISA, MASTER_CARD, DISCOVER, CHINA_UNIONPAY, JCB, PRIVATE_LABEL, AMERICAN_EXPRESS, DINERS_CLUB
}
