/*
 * Stand-in for the ID-scan SDK's document type enum (outside code, not in the checkout). The name is the "idType"
 * the backend uses.
 */
package com.ixrerex.netverify.sdk.enums;

public enum NVDocumentType {
	PASSPORT, IDENTITY_CARD, DRIVER_LICENSE
}
