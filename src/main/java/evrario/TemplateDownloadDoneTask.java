/*
 * Runs on the UI thread after a template download to hide the loader's progress view, when one is
 * configured, and to notify its listener.
 */
package evrario;

import android.view.View;

class TemplateDownloadDoneTask implements Runnable {
    final TemplateDownloadTask downloadTask;

    TemplateDownloadDoneTask(TemplateDownloadTask aDownloadTask) {
        downloadTask = aDownloadTask;
    }

    public void run() {
        if (downloadTask.owner.view != null && downloadTask.owner.progressViewId != -1) {
            downloadTask.owner.view.findViewById(downloadTask.owner.progressViewId).setVisibility(View.GONE);
        }
        if (downloadTask.owner.listener != null) {
            downloadTask.owner.listener.onAfterTemplateDownload();
        }
    }
}
