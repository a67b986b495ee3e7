/*
 * Stand-in for the card-scan SDK's exception (outside code): the device or OS can't run the SDK.
 */
package com.ixrerex.mobile.sdk;

public class PlatformNotSupportedException extends Exception {

	public PlatformNotSupportedException(String message) {
		super(message);
	}
}
