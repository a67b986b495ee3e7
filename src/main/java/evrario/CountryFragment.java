/*
 * Builds the screen in code as a padded vertical LinearLayout with two rows made by
 * ResourceIds.createDocumentTypeItem, reading the shared model through callback. Tapping the
 * country row opens the list, and tapping the continue row goes to CountryClickListener. After a
 * template download, onAfterTemplateDownload picks the next screen from the model: the document
 * type list, the verify screen, or a scan in the document type's mode and side. This relies on
 * CountryClickListener having set selectedDocumentType when the type is already known.
 */
package evrario;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.core.vo.DocumentType;

/**
 * COUNTRY screen: a row with the selected country (tap: the country list) and a continue row. Continue goes on to the
 * scan when the country's document type is known (preselected, or the only one), otherwise to the document types.
 */
public class CountryFragment extends SdkFragment implements TemplateDownloadListener {

	public static CountryFragment newInstance() {
		return new CountryFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ModelTemplate model = callback.getModel();
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		// 16 dp is converted to pixels so the padding looks the same at every screen density.
		int padding = DensityUtils.dpToPx(getActivity(), 16);
		root.setPadding(padding, padding, padding, padding);

		ViewGroup countryRow = ResourceIds.createDocumentTypeItem(getActivity(), DrawableComponent.ITEM_TOP, DrawableComponent.TEXT_TOP);
		TextView countryName = (TextView) countryRow.findViewById(ResourceIds.DOCUMENT_NAME);
		// -1 means no country is chosen yet: the row shows the prompt and no flag.
		if (model.selectedCountryIndex == -1) {
			countryName.setText(LocaleStrings.getString(getActivity(), "country_choose"));
		} else {
			String isoCode = model.getSelectedCountry().getIsoCode();
			// The country's display name and flag both come from its ISO code.
			countryName.setText(Screen.getCountryName(isoCode));
			((ImageView) countryRow.findViewById(ResourceIds.DOCUMENT_IMAGE)).setImageBitmap(BitmapDecoder.decodeFlag(isoCode, new BitmapFactory.Options()));
		}
		countryRow.setOnClickListener(new CountryListClickListener(this));
		root.addView(countryRow);

		ViewGroup continueRow = ResourceIds.createDocumentTypeItem(getActivity(), DrawableComponent.ITEM_BOTTOM, DrawableComponent.TEXT_BOTTOM);
		((TextView) continueRow.findViewById(ResourceIds.DOCUMENT_NAME)).setText(LocaleStrings.getString(getActivity(), "button_continue"));
		continueRow.setOnClickListener(new CountryClickListener(this));
		root.addView(continueRow);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		callback.checkOrientation();
		setTitle(LocaleStrings.getString(getActivity(), "actionbar_title_country"));
	}

	/** The document type CountryClickListener selected; without one, the user picks it. */
	@Override
	public void onAfterTemplateDownload() {
		ModelTemplate model = callback.getModel();
		DocumentType documentType = model.selectedDocumentType;
		// With no document type chosen, the user picks one before any template-dependent setup
		// runs.
		if (documentType == null) {
			callback.showFragment(ScreenName.DOCUMENT_TYPE);
			return;
		}
		// The template handler is told first, before the scan mode is chosen below.
		model.templateHandler.onTemplateDownloaded();
		// When the country has a template matcher for this document type, it replaces the type's
		// scan mode, and the scan below uses that mode.
		if (model.getSelectedCountry().isTemplateMatcherAvailable(getActivity(), documentType)) {
			documentType.setDocumentScanMode(DocumentScanMode.TEMPLATEMATCHER);
		}
		// In verify-only mode the scan is skipped and the verify screen follows directly.
		if (model.verifyOnly) {
			callback.showFragment(ScreenName.VERIFY);
		} else {
			callback.showFragment(ScanFragment.newInstance(documentType.getDocumentScanMode(), documentType.getDocumentScanSide(), false));
		}
	}
}
