package evrario;

import android.content.DialogInterface;

import com.ixrerex.netverify.sdk.NetverifySDK;
import com.ixrerex.netverify.sdk.activity.NetverifyActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
	final NetverifyActivity activity;
	final CancelReason cancelReason;

	public CancelDialogListener(NetverifyActivity netverifyActivity, CancelReason cancelReason) {
		this.activity = netverifyActivity;
		this.cancelReason = cancelReason;
	}

	/**
	 * The dialog is dismissed before the activity finishes, so it does not outlive its window.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finishSDK(this.activity.getCancelIntent(cancelReason), NetverifySDK.RESULT_CANCEL_CODE);
	}
}
