package evrario;

import android.view.View;

import com.ixrerex.netverify.sdk.core.ModelTemplate;

/**
 * Continues from the country screen. With no country chosen (index -1) it opens the country list.
 * Otherwise it picks a document type for the selected country, stores it in the model and starts
 * the template download, which reports to the parent fragment.
 */
class CountryClickListener implements View.OnClickListener {

	final CountryFragment parent;

	CountryClickListener(CountryFragment parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View view) {
		ModelTemplate model = parent.callback.getModel();
		if ( model.selectedCountryIndex == -1 ) {
			parent.callback.showFragment( ScreenName.COUNTRY_LIST );
		} else {
			DocumentTemplateLoader loader = new DocumentTemplateLoader( parent.getActivity() );
			loader.setCountry( model.getSelectedCountry() );
			loader.selectDocumentType(model);
			// The chosen type is written to the model before the download starts.
			model.selectedDocumentType = loader.documentType;
			// The progress view, clicked view and listener must be set before downloadTemplate is
			// called.
			loader.setProgressViewId( ResourceIds.PROGRESS_VIEW );
			loader.setView(view);
			loader.setListener(parent);
			loader.downloadTemplate();

		}
	}
}
