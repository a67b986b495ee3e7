/*
 * Payment process states as the distinct digit strings "0" to "6", one per named state.
 */
package com.rendara.mw.model;

public final class StatusPaymentProcess {
	public static final String INVALID 				= "0";
	public static final String AUTHENTICATING 		= "1";
	public static final String AUTHENTICATED 		= "2";
	public static final String PAYMENT_SUCCESS 		= "3";
	public static final String PAYMENT_REFUSED 		= "4";
	public static final String REFUND_WAITING 		= "5";
	public static final String REFUNDED 			= "6";
}
