/*
 * Shows the loading screen and, on first creation once the model reports the controller loaded,
 * decides where to go. If no country and document type are preselected, or if they do not give a
 * usable document, it shows the country screen. A usable preselection instead ends with a local
 * ACTION_CONTROLLER_LOADED broadcast. A recreated fragment, or one whose controller is not loaded
 * yet, does neither.
 */
package evrario;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.core.vo.DocumentType;

public class LoadingFragment extends SdkFragment
{
  public static LoadingFragment newInstance()
  {
    return new LoadingFragment();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return ResourceIds.createLoadingLayout(this.getActivity(), this.callback.getModel().viewSettings);
  }

  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    this.callback.checkOrientation();
    setTitle(LocaleStrings.getString(this.getActivity(), "actionbar_title_loading"));
    if (savedInstanceState == null)
    {
      ModelTemplate model = this.callback.getModel();
      if (model.controllerLoaded) {
        if ((model.preselectedCountry == null) || (model.preselectedDocumentType == null)) {
          this.callback.showFragment(ScreenName.COUNTRY);
          return;
        }
                Country country = null;
        // This is a linear search by ISO code, and the first matching country is used.
        for (int i = 0; i < model.getCountries().size(); i++) {
          String isoCode = model.getCountries().get(i).getIsoCode();
          // A country only matches when preselection is enabled; otherwise country stays null.
          if ((model.countryPreselectionEnabled) && (isoCode.equals(model.preselectedCountry))) {
            country = model.getCountries().get(i);
            break;
          }
        }
        DocumentType documentType = null;
        if (country != null) documentType = country.getDocumentType(model.preselectedDocumentType);
        // Without a usable preselected document (one that needs no third-party OCR, or that the
        // template matcher covers) the user picks the country.
        if (!((country != null) && (documentType != null) && (((documentType.isThirdPartyOcrDefined()) && (country.isTemplateMatcherAvailable(this.getActivity(), documentType))) || (!documentType.isThirdPartyOcrDefined())))) {
          this.callback.showFragment(ScreenName.COUNTRY);
          return;
        }
        // A usable preselection ends here with a broadcast that carries no extras.
        final Intent intent = new Intent("com.ixrerex.netverify.sdk.ACTION_CONTROLLER_LOADED");
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(model.context).sendBroadcast(intent);
      }
    }
  }
}
