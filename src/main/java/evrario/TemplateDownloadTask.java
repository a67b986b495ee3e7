/*
 * Downloads the template for the loader's country and document type on a worker thread, then hands
 * a TemplateDownloadDoneTask to the UI thread.
 */
package evrario;

import android.os.Handler;
import android.os.Looper;

class TemplateDownloadTask implements Runnable {
    final DocumentTemplateLoader owner;

    TemplateDownloadTask(DocumentTemplateLoader aOwner) {
        owner = aOwner;
    }

    public void run() {
        // Country and documentType are non-null here, because downloadTemplate starts this task
        // only when both are set.
        owner.country.downloadTemplate(owner.activity, owner.documentType);

        TemplateDownloadDoneTask task = new TemplateDownloadDoneTask(this);
        try {
            if (owner.activity != null) {
                // Without an activity, a main-looper handler delivers the done task instead.
                owner.activity.runOnUiThread(task);
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
        } catch (IllegalStateException ignore) {
            // posting to the UI thread failed; nothing left to update
        }
    }
}
