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

/**
 * Loading screen. Once the controller has loaded, it either moves on to country selection or
 * broadcasts that loading is done.
 */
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
    // Routing runs only on first creation, so recreating the fragment from saved state does not
    // navigate again.
    if (savedInstanceState == null)
    {
      ModelTemplate controller = this.callback.getModel();
      // If the controller has not loaded yet, this screen just stays as it is.
      if (controller.controllerLoaded) {
        if ((controller.preselectedCountry == null) || (controller.preselectedDocumentType == null)) {
          this.callback.showFragment(ScreenName.COUNTRY);
          return;
        }
                Country cCountry = null;
        for (int i = 0; i < controller.getCountries().size(); i++) {
          String sCountryTmp = ((Country)controller.getCountries().get(i)).getIsoCode();
          // A country only matches when preselection is enabled; otherwise cCountry stays null.
          if ((controller.countryPreselectionEnabled) && (sCountryTmp.equals(controller.preselectedCountry))) {
            cCountry = (Country)controller.getCountries().get(i);
            break;
          }
        }
        DocumentType documentType = null;
        if (cCountry != null) documentType = cCountry.getDocumentType(controller.preselectedDocumentType);
        // Without a usable preselected document (one that needs no third-party OCR, or that the
        // template matcher covers) the user picks the country.
        if (!((cCountry != null) && (documentType != null) && (((documentType.isThirdPartyOcrDefined()) && (cCountry.isTemplateMatcherAvailable(this.getActivity(), documentType))) || (!documentType.isThirdPartyOcrDefined())))) {
          this.callback.showFragment(ScreenName.COUNTRY);
          return;
        }
        // A usable preselection ends here with a broadcast that carries no extras.
        final Intent intent = new Intent("com.ixrerex.netverify.sdk.ACTION_CONTROLLER_LOADED");
        LocalBroadcastManager.getInstance(controller.context).sendBroadcast(intent);
      }
    }
  }
}
