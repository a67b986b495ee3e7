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

/**
 * Lists the selected country's document types as tappable rows, each opening the scan flow for its
 * type.
 */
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

    final ModelTemplate controller = this.callback.getModel();
    // The country comes from the model's selectedCountryIndex, so that index must be set before
    // this screen is shown.
    final Country cCountry = (Country)controller.getCountries().get(controller.selectedCountryIndex);

        final CountryHeaderView countryHeader = ((CountryHeaderView)this.getView().findViewById(ResourceIds.COUNTRY_HEADER));
    BitmapFactory.Options countryFlagOptions = new BitmapFactory.Options();
    countryFlagOptions.inJustDecodeBounds = true;
    BitmapDecoder.decodeFlag(cCountry.getIsoCode().toLowerCase(Locale.GERMAN), countryFlagOptions);
    int scale1 = (int)(Math.ceil(countryFlagOptions.outWidth / DensityUtils.dpToPx(this.getActivity(), 40.0F)));
    // Only a sample factor above 1 shrinks the decoded flag; smaller values leave the default
    // full-size decode.
    if (scale1 > 1) {
      countryFlagOptions.inSampleSize = scale1;
    }
    countryFlagOptions.inJustDecodeBounds = false;
    // A fixed locale keeps the lowercased ISO code the same on every device, whatever the user's
    // language.
    countryHeader.setLeftImage(BitmapDecoder.decodeFlag(cCountry.getIsoCode().toLowerCase(Locale.GERMAN), countryFlagOptions));

    // imageId holds the item drawable first and is then reused for the document image
    int imageId = 0;
    int textId = 0;
        TextView text;
        ImageView image;

    documentList = ((LinearLayout)this.getView().findViewById(ResourceIds.DOCUMENT_LIST));
    ViewGroup li;
    List<DocumentType> documentTypes = cCountry.getDocumentTypes();

    int t = documentTypes.size();

        // The list is sorted in place, so the country's own list keeps this order. Its size is
        // unchanged, so t still holds.
        Collections.sort(documentTypes);

    for (int i = 0; i < t; i++)
    {
            DocumentType documentType = documentTypes.get(i);

            // Row position picks the background. For example, one type gives SINGLE; two give TOP
            // and BOTTOM; three give TOP, MIDDLE and BOTTOM; four give TOP, MIDDLE, MIDDLE and BOTTOM.
            if (i == 0) {
                imageId = (t > 1 ? DrawableComponent.ITEM_TOP : DrawableComponent.ITEM_SINGLE);
                textId = (t > 1 ? DrawableComponent.TEXT_TOP : DrawableComponent.TEXT_SINGLE);
            } else if (i == 1) {
                imageId = (t > 2 ? DrawableComponent.ITEM_MIDDLE : DrawableComponent.ITEM_BOTTOM);
                textId = (t > 2 ? DrawableComponent.TEXT_MIDDLE : DrawableComponent.TEXT_BOTTOM);
            } else {
                imageId = (i < t - 1 ? DrawableComponent.ITEM_MIDDLE : DrawableComponent.ITEM_BOTTOM);
                textId = (i < t - 1 ? DrawableComponent.TEXT_MIDDLE : DrawableComponent.TEXT_BOTTOM);
            }

            // The row must be built here, before imageId is overwritten with the document image
            // below.
            li = ResourceIds.createDocumentTypeItem(this.getActivity(), imageId, textId);
      image = (ImageView)li.findViewById(ResourceIds.DOCUMENT_IMAGE);
      text = (TextView)li.findViewById(ResourceIds.DOCUMENT_NAME);

      // add OnClickListener to open "Scan" screen
      li.setOnClickListener(
              new DocumentTypeClickListener(DocumentTypeFragment.this, cCountry, documentType.getId())
      );

            // Passports, identity cards and driver licenses have country-specific pictures for
            // USA, and also RUS or MEX; other countries use the generic one.
            if (documentType.getId().equals(NVDocumentType.PASSPORT)) {
                imageId = (cCountry.getIsoCode().equals("USA") ? DrawableComponent.PASSPORT_USA : ((cCountry.getIsoCode().equals("RUS"))?DrawableComponent.PASSPORT_RUS:DrawableComponent.PASSPORT));
            } else if (documentType.getId().equals(NVDocumentType.IDENTITY_CARD)) {
                imageId = (cCountry.getIsoCode().equals("USA") ? DrawableComponent.IDENTITY_CARD_USA : (cCountry.getIsoCode().equals("MEX")?DrawableComponent.IDENTITY_CARD_MEX:DrawableComponent.IDENTITY_CARD));
            } else if (documentType.getId().equals(NVDocumentType.DRIVER_LICENSE)) {
                imageId = (cCountry.getIsoCode().equals("USA") ? DrawableComponent.DRIVER_LICENSE_USA : DrawableComponent.DRIVER_LICENSE);
            }

      image.setImageBitmap(DrawableComponent.getBitmap(this.getResources(), imageId));
            text.setText(documentType.getName(this.getActivity()));

            this.documentList.addView(li);
    }

  }

  public void onResume()
  {
    ResumeHelper.onFragmentResume();
    super.onResume();

    // A tap disables the list while its template downloads; returning to this screen enables it
    // again.
    documentList.setEnabled(true);
  }

  public void onDestroy()
  {
    super.onDestroy();
  }
}
