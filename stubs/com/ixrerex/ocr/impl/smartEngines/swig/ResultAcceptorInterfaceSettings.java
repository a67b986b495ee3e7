/*
 * Stand-in for the native card-OCR engine's field switches (outside code, not in the checkout).
 * A session starts with only the card number switched on; the acceptor switches the others.
 */
package com.ixrerex.ocr.impl.smartEngines.swig;

import java.util.EnumSet;

public class ResultAcceptorInterfaceSettings {

	public enum FieldName {
		NUMBER, EXPIRY, UK_SORTCODE, UK_ACCOUNTNUM, NAME, NAME_2NDLINE
	}

	private final EnumSet<FieldName> enabled = EnumSet.of(FieldName.NUMBER);

	public void setOcrEnabledFlag(FieldName field, boolean on) {
		if (on) {
			enabled.add(field);
		} else {
			enabled.remove(field);
		}
	}

	boolean isOcrEnabled(FieldName field) {
		return enabled.contains(field);
	}
}
