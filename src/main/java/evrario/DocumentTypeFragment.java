/*
 * Lists the document types of the country selected in the shared model, with one tappable row for
 * each. onActivityCreated puts the country's flag, scaled toward a 40 dp width, into a header and
 * sorts the country's types. It then builds each row with a background chosen by position, an
 * image picked by type and country code, the type's name, and a DocumentTypeClickListener. That
 * listener disables documentList on a tap while its template loads, and onResume enables it again
 * so the user can choose once more after coming back to this screen.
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
import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.core.vo.DocumentType;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DocumentTypeFragment extends SdkFragment
{
  LinearLayout documentList;

  public static DocumentTypeFragment newInstance()
  {
    return new DocumentTypeFragment();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return ResourceIds.createDocumentTypeLayout(this.getActivity(), this.callback.getModel().viewSettings);
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.callback.checkOrientation();
    setTitle(LocaleStrings.getString(this.getActivity(), "actionbar_title_documenttype"));

    final ModelTemplate model = this.callback.getModel();
    // selectedCountryIndex must be a valid index into the country list, or get throws.
    final Country country = model.getCountries().get(model.selectedCountryIndex);

        final CountryHeaderView countryHeader = ((CountryHeaderView)this.getView().findViewById(ResourceIds.COUNTRY_HEADER));
    BitmapFactory.Options countryFlagOptions = new BitmapFactory.Options();
    // The first decode only reads the flag's size, without allocating pixels.
    countryFlagOptions.inJustDecodeBounds = true;
    // Lowercasing with a fixed locale keeps the flag name the same whatever the device locale.
    BitmapDecoder.decodeFlag(country.getIsoCode().toLowerCase(Locale.GERMAN), countryFlagOptions);
    // For example, a 240 px wide flag with 40 dp at 120 px gives 2, and the flag is then decoded
    // at about half width.
    int sampleSize = (int)(Math.ceil(countryFlagOptions.outWidth / DensityUtils.dpToPx(this.getActivity(), 40.0F)));
    // A result of 0 or 1 leaves inSampleSize unset, so the flag decodes at full size.
    if (sampleSize > 1) {
      countryFlagOptions.inSampleSize = sampleSize;
    }
    countryFlagOptions.inJustDecodeBounds = false;
    // The second decode produces the bitmap itself, using the sample size set above.
    countryHeader.setLeftImage(BitmapDecoder.decodeFlag(country.getIsoCode().toLowerCase(Locale.GERMAN), countryFlagOptions));

    // imageId holds the item drawable first and is then reused for the document image
    int imageId = 0;
    int textId = 0;
        TextView text;
        ImageView image;

    documentList = ((LinearLayout)this.getView().findViewById(ResourceIds.DOCUMENT_LIST));
    ViewGroup row;
    List<DocumentType> documentTypes = country.getDocumentTypes();

    int count = documentTypes.size();

        // The list is sorted in place, so the country's own list keeps this order. Its size is
        // unchanged, so count still holds.
        Collections.sort(documentTypes);

    for (int i = 0; i < count; i++)
    {
            DocumentType documentType = documentTypes.get(i);

            // Row position picks the background. For example, one type gives SINGLE; two give TOP
            // and BOTTOM; three give TOP, MIDDLE and BOTTOM; four give TOP, MIDDLE, MIDDLE and BOTTOM.
            if (i == 0) {
                imageId = (count > 1 ? DrawableComponent.ITEM_TOP : DrawableComponent.ITEM_SINGLE);
                textId = (count > 1 ? DrawableComponent.TEXT_TOP : DrawableComponent.TEXT_SINGLE);
            } else if (i == 1) {
                imageId = (count > 2 ? DrawableComponent.ITEM_MIDDLE : DrawableComponent.ITEM_BOTTOM);
                textId = (count > 2 ? DrawableComponent.TEXT_MIDDLE : DrawableComponent.TEXT_BOTTOM);
            } else {
                imageId = (i < count - 1 ? DrawableComponent.ITEM_MIDDLE : DrawableComponent.ITEM_BOTTOM);
                textId = (i < count - 1 ? DrawableComponent.TEXT_MIDDLE : DrawableComponent.TEXT_BOTTOM);
            }

            row = ResourceIds.createDocumentTypeItem(this.getActivity(), imageId, textId);
      image = (ImageView)row.findViewById(ResourceIds.DOCUMENT_IMAGE);
      text = (TextView)row.findViewById(ResourceIds.DOCUMENT_NAME);

      // add OnClickListener to open "Scan" screen
      row.setOnClickListener(
              new DocumentTypeClickListener(DocumentTypeFragment.this, country, documentType.getId())
      );

            // A type other than these three keeps the row's ITEM_ value in imageId, and that
            // drawable is shown as its image.
            if (documentType.getId().equals(NVDocumentType.PASSPORT)) {
                // USA and RUS passports have their own images; any other country gets the generic
                // one.
                imageId = (country.getIsoCode().equals("USA") ? DrawableComponent.PASSPORT_USA : ((country.getIsoCode().equals("RUS"))?DrawableComponent.PASSPORT_RUS:DrawableComponent.PASSPORT));
            } else if (documentType.getId().equals(NVDocumentType.IDENTITY_CARD)) {
                // Identity cards likewise have USA and MEX variants.
                imageId = (country.getIsoCode().equals("USA") ? DrawableComponent.IDENTITY_CARD_USA : (country.getIsoCode().equals("MEX")?DrawableComponent.IDENTITY_CARD_MEX:DrawableComponent.IDENTITY_CARD));
            } else if (documentType.getId().equals(NVDocumentType.DRIVER_LICENSE)) {
                imageId = (country.getIsoCode().equals("USA") ? DrawableComponent.DRIVER_LICENSE_USA : DrawableComponent.DRIVER_LICENSE);
            }

      image.setImageBitmap(DrawableComponent.getBitmap(this.getResources(), imageId));
            text.setText(documentType.getName(this.getActivity()));

            this.documentList.addView(row);
    }

  }

  public void onResume()
  {
    ResumeHelper.onFragmentResume();
    super.onResume();

    // documentList is assigned in onActivityCreated, which the fragment lifecycle runs before
    // onResume, so it is set by now.
    documentList.setEnabled(true);
  }

  public void onDestroy()
  {
    super.onDestroy();
  }
}
