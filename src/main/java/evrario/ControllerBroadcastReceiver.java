/*
 * Receives controller broadcasts for a NetverifyActivity and updates its UI under the activity's
 * lock.
 */
package evrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixrerex.netverify.sdk.activity.NetverifyActivity;

public class ControllerBroadcastReceiver extends BroadcastReceiver {
	final NetverifyActivity activity;

	public ControllerBroadcastReceiver(NetverifyActivity netverifyActivity) {
		this.activity = netverifyActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Holding the activity lock keeps this handler from overlapping other code that uses the
		// same lock, and broadcasts that arrive after finishing begin are dropped.
		synchronized (NetverifyActivity.getLock(this.activity)) {
			if (!this.activity.isFinishing()) {
				if ("com.ixrerex.netverify.sdk.ACTION_CONTROLLER_LOADED".equals(action)) {
					ImageView statusImage = (ImageView) this.activity.findViewById(ResourceIds.STATUS_IMAGE);
					if (statusImage != null) {
						// INVISIBLE keeps the image's layout space.
						statusImage.setVisibility(NetverifyActivity.getModel(this.activity).statusImageVisible ? View.VISIBLE : View.INVISIBLE);
					}
					// The status image visibility is set before onControllerLoaded runs.
					NetverifyActivity.onControllerLoaded(this.activity);
				} else if ("com.ixrerex.netverify.sdk.ACTION_SHOW_ERROR".equals(action)
						&& NetverifyActivity.getModel(this.activity).pendingError != null) {
					// the error is shown on the UI thread
					NetverifyActivity.getHandler(this.activity).post(new ErrorDisplayTask(this));
				}
			}
		}
	}
}
