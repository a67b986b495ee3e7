/*
 * Stand-in for the native template matcher's callback (outside code, not in the checkout).
 */
package com.ixrerex.clientlib.impl.templatematcher;

public interface TemplateMatcherListener {

	/**
	 * Called on the pushing thread once per pushed frame, with the match, or null when the
	 * document was not found.
	 */
	void onFrameMatched(TemplateInfo info);
}
