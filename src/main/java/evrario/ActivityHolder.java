/*
 * Wraps a NetverifyActivity in an immutable holder; the public constructor accepts a receiver but
 * keeps only the activity.
 */
package evrario;

import com.ixrerex.netverify.sdk.activity.NetverifyActivity;

public final class ActivityHolder {
	final NetverifyActivity activity;

	private ActivityHolder(final NetverifyActivity activity) {
		this.activity = activity;
	}

	public ActivityHolder(final NetverifyActivity activity, final ControllerBroadcastReceiver receiver) {
		this(activity);
	}
}
