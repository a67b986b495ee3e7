/*
 * Names card networks as string constants and tests whether a type string is one of the two
 * accepted ones.
 */
package com.rendara.mw.model;

public final class IxrerexCreditCardType {

	public static final String MASTER_CARD			= "MASTER_CARD";
	public static final String VISA					= "VISA";
	public static final String AMERICAN_EXPRESS		= "AMERICAN_EXPRESS";
	public static final String CHINA_UNIONPAY		= "CHINA_UNIONPAY";
	public static final String DINERS_CLUB			= "DINERS_CLUB";
	public static final String JCB					= "JCB";
	public static final String DISCOVER				= "DISCOVER";
	
	/**
	 * True only for VISA or MASTER_CARD in any letter case, e.g. "visa"; a null argument throws
	 * NullPointerException.
	 */
	public static final boolean isCheckSupportedCreditCardType(String _creditCardType){
		if (_creditCardType.equalsIgnoreCase(VISA) || _creditCardType.equalsIgnoreCase(MASTER_CARD)){
			return true;
		}
		return false;
	}
	
}
