/*
 * Exposes a native recognizer through init, recognize and terminate; listeners are held by
 * RecognizerCallback, and release stops the native side before dropping them.
 */
package com.ixrerex.netverify.sdk.environment;

import evrario.RecognizerListener;

public class RecognizerWrapper {

	public native String init(String dir, int apiId);

	public native String recognize(byte[] input, int width, int height,
			int orientation);

	private native void terminate();

	public void addRecognizerListener(RecognizerListener listener) {
		RecognizerCallback.addListener(listener);
	}

	public void release() {
		terminate();
		RecognizerCallback.releaseListeners();
	}
}
