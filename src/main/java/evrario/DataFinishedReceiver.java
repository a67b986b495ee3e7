/*
 * Listens for the data-finished broadcast and finishes the scan only when the broadcast carries
 * this fragment's document id, which is matched against its start time.
 */
package evrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DataFinishedReceiver extends BroadcastReceiver {
  final ScanFragment fragment;

  DataFinishedReceiver(ScanFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final String action = intent.getAction();
    int id = intent.getIntExtra("com.ixrerex.netverify.sdk.DATA_DOCUMENT_ID", 0);
    // A broadcast without the id extra reads as 0, so it matches only when startTime is also 0.
    if (id == fragment.startTime && "com.ixrerex.netverify.sdk.ACTION_SEND_DATA_FINISHED".equals(action)) {
      fragment.onFinish();
    }
  }
}
