/*
 * Lists the reasons a flow stops, each with a flag for whether retrying makes sense, and maps each
 * one to a localized message key built from its name.
 */
package evrario;

import android.content.Context;

import java.util.Locale;

/**
 * Why the SDK stops or shows an error. The message is the localized string "error_" + the lower-case name.
 */
public enum CancelReason {
	OCR_LOADING_FAILED(false),
	NO_CAMERA_CONNECTION(true),
	REQUEST_INITIATE_FAILED(true),
	REQUEST_START_ATTEMPT_FAILED(true),
	REQUEST_SEND_DATA_FAILED(true),
	START_ATTEMPT_REFUSED(false),
	AUTHORIZATION_FAILED(false),
	USER_CANCELLED(false);

	private final boolean retryable;

	CancelReason(boolean retryable) {
		this.retryable = retryable;
	}

	public String getMessage(Context context) {
		// Locale.US keeps the key the same on every device, because a Turkish locale would
		// lowercase "I" to a dotless letter; for example, USER_CANCELLED looks up
		// "error_user_cancelled".
		return LocaleStrings.getString(context, "error_" + name().toLowerCase(Locale.US));
	}

	public boolean isRetryable() {
		return retryable;
	}
}
