/*
 * Handles a tap on one document-type row. onClick disables the fragment's list, stores the
 * country's document type of this kind as the model's selection, and starts a template download
 * with this object as its listener. When the loader calls back, onAfterTemplateDownload notifies
 * the model's template handler and switches the selected type to template-matcher scanning where
 * the country offers it. It then shows the verify screen in verify-only mode, or otherwise a scan
 * fragment built from the type's scan mode and side.
 */
package evrario;

import android.view.View;

import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

class DocumentTypeClickListener implements View.OnClickListener, TemplateDownloadListener {

    final DocumentTypeFragment fragment;
    Country country;
    NVDocumentType documentType;

    public DocumentTypeClickListener(DocumentTypeFragment fragment, Country country, NVDocumentType documentType) {
        this.fragment = fragment;
        this.country = country;
        this.documentType = documentType;
    }

    @Override
    public void onClick(View view) {
        // The list stays disabled from one tap until the fragment's onResume, so further taps
        // before then start no second download.
        if (!fragment.documentList.isEnabled()) {
            return;
        }
        fragment.documentList.setEnabled(false);
        ModelTemplate model = fragment.callback.getModel();

        // select the country's document type of the clicked kind
        model.selectedDocumentType = this.country.getDocumentType(this.documentType);

        // download the template; continues in onAfterTemplateDownload
        DocumentTemplateLoader loader = new DocumentTemplateLoader(fragment.getActivity());
        loader.setCountry(country);
        // This passes the type stored just above, so the selection must come before this call.
        loader.setDocumentType(model.selectedDocumentType);
        loader.setProgressViewId(ResourceIds.PROGRESS_VIEW);
        loader.setView(view);
        loader.setListener(this);

        // actually do the loading
        loader.downloadTemplate();
    }

    @Override
    public void onAfterTemplateDownload() {
        // Relies on onClick having set selectedDocumentType in the shared model.
        ModelTemplate model = fragment.callback.getModel();
        model.templateHandler.onTemplateDownloaded();

        if (country.isTemplateMatcherAvailable(fragment.getActivity(), model.selectedDocumentType)) {
            // scan with the template matcher where it is available for this document type
            model.selectedDocumentType.setDocumentScanMode(DocumentScanMode.TEMPLATEMATCHER);
        }

        if (model.verifyOnly) {
            fragment.callback.showFragment(ScreenName.VERIFY);
        } else {
            fragment.callback.showFragment(ScanFragment.newInstance(
                    model.selectedDocumentType.getDocumentScanMode(),
                    model.selectedDocumentType.getDocumentScanSide(),
                    false
            ));
        }
    }
}
