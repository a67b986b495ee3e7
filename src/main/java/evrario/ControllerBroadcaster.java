/*
 * Returns the app's LocalBroadcastManager, whose broadcasts stay inside the app's process, so
 * senders and receivers share one bus.
 */
package evrario;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

/**
 * The SDK's one broadcast bus: the support library's LocalBroadcastManager.
 */
public final class ControllerBroadcaster {
	public static LocalBroadcastManager getInstance(Context context) {
		return LocalBroadcastManager.getInstance(context);
	}
}
