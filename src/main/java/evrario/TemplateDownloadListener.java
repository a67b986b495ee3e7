/*
 * Called once a template download finishes or is skipped.
 */
package evrario;

public interface TemplateDownloadListener {
    public void onAfterTemplateDownload();
}
