/*
 * Maps each payment method name to a digit string, "0" through "3".
 */
package com.rendara.mw.model;

public final class PaymentType {
		public static final String Mobile_Market = "0";
		public static final String PostFiance = "1";
		public static final String EasyPay = "2";
		public static final String River = "3";
}
