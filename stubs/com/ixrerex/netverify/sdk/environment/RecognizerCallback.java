/*
 * Stand-in for the ID-scan SDK's native recognizer callback (outside code, not in the checkout): the static
 * listener list that the recognizer's results go to.
 */
package com.ixrerex.netverify.sdk.environment;

import java.util.ArrayList;
import java.util.List;

import evrario.RecognizerListener;

public final class RecognizerCallback {
	private static final List<RecognizerListener> listeners = new ArrayList<RecognizerListener>();

	public static synchronized void addListener(RecognizerListener listener) {
		listeners.add(listener);
	}

	public static synchronized void releaseListeners() {
		listeners.clear();
	}
}
