/*
 * Runnable posted to the activity's handler that hands the model's pending error to the activity
 * and then clears it.
 */
package evrario;

import com.ixrerex.netverify.sdk.activity.NetverifyActivity;

class ErrorDisplayTask implements Runnable {
	final ControllerBroadcastReceiver receiver;

	ErrorDisplayTask(ControllerBroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		this.receiver.activity.handleError(NetverifyActivity.getModel(this.receiver.activity).pendingError);
		// Clearing after handleError means the same error is not shown again by a later run.
		NetverifyActivity.getModel(this.receiver.activity).pendingError = null;
	}
}
