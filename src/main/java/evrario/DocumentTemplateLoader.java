/*
 * Holds a view, a progress view id, a country, a document type and a listener, all set through
 * setters, then downloads a template on a background thread. downloadTemplate disables the view,
 * shows the progress view if one is set, and starts a TemplateDownloadTask. That task reads this
 * object's package-private fields, and TemplateDownloadDoneTask later hides the progress view and
 * calls the listener on the UI thread. When there is nothing to download, the listener is called
 * at once on the calling thread. Country and document type must be set, or chosen by
 * selectDocumentType, before downloadTemplate is called.
 */
package evrario;

import android.app.Activity;
import android.view.View;

import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.core.vo.DocumentType;

public class DocumentTemplateLoader {
    Activity activity = null;
    View view = null;
    /**
     * -1 means no progress view; both the show step here and the hide step in
     * TemplateDownloadDoneTask check for it.
     */
    int progressViewId = -1;

    Country country = null;
    DocumentType documentType = null;

    TemplateDownloadListener listener = null;

    public DocumentTemplateLoader(Activity aActivity) {
        activity = aActivity;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setProgressViewId(int progressViewId) {
        this.progressViewId = progressViewId;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    /**
     * Does nothing without a country. A preselected type replaces the current one, which may leave
     * it null if the country lacks that type; a country with exactly one type then fills in a type
     * that is still missing.
     */
    public void selectDocumentType(ModelTemplate template) {
        if (country != null) {
            if (template.hasPreselectedDocumentType) {
                documentType = country.getDocumentType(template.preselectedDocumentType);
            }
            if (documentType == null && country.getDocumentTypes().size() == 1) {
                documentType = country.getDocumentTypes().get(0);
            }
        }
    }

    public void setListener(TemplateDownloadListener listener) {
        this.listener = listener;
    }

    public void downloadTemplate() {
        if (view != null) {
            view.setEnabled(false);
        }

        // a template is only downloaded for a document type that uses third-party OCR
        if (country != null && documentType != null && documentType.isThirdPartyOcrDefined()) {
            if (view != null && progressViewId != -1) {
                view.findViewById(progressViewId).setVisibility(View.VISIBLE);
                view.invalidate();
            }
            Thread thread = new Thread(new TemplateDownloadTask(this));
            thread.start();

        } else {
            // nothing to download, notify the listener right away
            if (listener != null) {
                listener.onAfterTemplateDownload();
            }
        }
    }
}
