package evrario;

import android.content.DialogInterface;

import com.ixrerex.netverify.sdk.activity.NetverifyActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
	final NetverifyActivity activity;
	final CancelReason cancelReason;

	public CancelDialogListener(NetverifyActivity netverifyActivity, CancelReason cancelReason) {
		this.activity = netverifyActivity;
		this.cancelReason = cancelReason;
	}

	/**
	 * The dialog is dismissed before the activity finishes, so it does not outlive its window. 101
	 * is passed as given.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finishSDK(this.activity.getCancelIntent(cancelReason), 101);
	}
}
