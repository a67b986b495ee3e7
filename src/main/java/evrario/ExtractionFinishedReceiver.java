/*
 * Forwards extracted document data to the owning scanner's callback when an extraction-finished
 * broadcast arrives for that scanner's document id.
 */
package evrario;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrerex.netverify.sdk.NetverifyDocumentData;

class ExtractionFinishedReceiver extends BroadcastReceiver {
    private final TemplateMatcherScanner owner;

    ExtractionFinishedReceiver(TemplateMatcherScanner aOwner) {
        this.owner = aOwner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A missing id reads as 0, so it matches only an owner whose documentId is 0; both the id
        // and the action must match before the data is handed over.
        int documentId = intent.getIntExtra("com.ixrerex.netverify.sdk.DATA_DOCUMENT_ID", 0);
        if (documentId == owner.documentId && "com.ixrerex.netverify.sdk.ACTION_EXTRACTION_FINISHED".equals(action)) {
            NetverifyDocumentData extractedData = intent.getParcelableExtra("com.ixrerex.netverify.sdk.DATA_DOCUMENT_DATA");
            owner.scanCallback.onDocumentData(extractedData);
        }
    }
}
