/*
 * Stand-in for the card-scan SDK's exception (outside code): a file or screen the SDK needs is missing.
 */
package com.ixrerex.mobile.sdk;

public class ResourceNotFoundException extends Exception {

	public ResourceNotFoundException(String message) {
		super(message);
	}
}
