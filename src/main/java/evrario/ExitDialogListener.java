/*
 * Dialog listener that restarts the controller: it resets the controller's state, resumes it, and
 * only then dismisses the dialog.
 */
package evrario;

import android.content.DialogInterface;

import com.ixrerex.netverify.sdk.activity.NetverifyActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
	final NetverifyActivity activity;

	public ExitDialogListener(NetverifyActivity netverifyActivity) {
		this.activity = netverifyActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		NetverifyActivity.getModel(this.activity).controller.resetState();
		NetverifyActivity.getModel(this.activity).controller.resume();
		dialog.dismiss();
	}
}
