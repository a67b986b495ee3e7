/*
 * Thin wrappers over android.util.Log at error and debug level.
 */
package evrario;

import android.util.Log;

public final class Logger {
	public static void logError(String tag, Exception e) {
		// String.valueOf turns a null message into the text "null", because Log.e rejects a null
		// message.
		Log.e(tag, String.valueOf(e.getMessage()), e);
	}

	public static void logErrorMessage(String tag, String message, Exception e) {
		Log.e(tag, message, e);
	}

	public static void error(String tag, String message) {
		Log.e(tag, message);
	}

	public static void debug(String tag, String message) {
		Log.d(tag, message);
	}
}
