/*
 * Builds the country picker in code: a vertical list inside a scroll view, with one clickable text
 * row per country in the model, showing the localized name and a decoded flag. Each row carries a
 * CountryItem as its tag, so onClick can find the country, store its index in the model and then
 * ask the host to close the screen. onActivityCreated lets the host check the orientation and sets
 * the title.
 */
package evrario;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.core.vo.Country;

import java.util.Locale;

/**
 * COUNTRY_LIST screen: every country the backend offers, by name with its flag. A tap selects the country and closes
 * the list.
 */
public class Screen extends SdkFragment implements View.OnClickListener {

	public static Screen newInstance() {
		return new Screen();
	}

	/** The country's name in the device language, from its ISO-3 code; the code itself if it is unknown. */
	static String getCountryName(String isoCode) {
		// Linear search over Java's two-letter country codes, turning each into its three-letter
		// code; for example "DEU" matches the locale for "DE" and gives "Germany" in an English
		// locale. A null code matches nothing and comes back as null.
		for (String country : Locale.getISOCountries()) {
			Locale locale = new Locale("", country);
			if (locale.getISO3Country().equalsIgnoreCase(isoCode)) {
				return locale.getDisplayCountry();
			}
		}
		return isoCode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(getActivity());
		LinearLayout list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(list);
		int padding = DensityUtils.dpToPx(getActivity(), 12);
		// Rows follow the model's country order, which is the list that onClick searches for the
		// index.
		for (Country country : callback.getModel().getCountries()) {
			CountryItem item = new CountryItem(this);
			item.country = country;
			item.textView = new TextView(getActivity());
			item.textView.setText(getCountryName(country.getIsoCode()));
			item.textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),
					BitmapDecoder.decodeFlag(country.getIsoCode(), new BitmapFactory.Options())), null, null, null);
			item.textView.setCompoundDrawablePadding(padding);
			item.textView.setPadding(padding, padding, padding, padding);
			item.textView.setTag(item);
			item.textView.setOnClickListener(this);
			list.addView(item.textView);
		}
		return scrollView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		callback.checkOrientation();
		setTitle(LocaleStrings.getString(getActivity(), "actionbar_title_countrylist"));
	}

	@Override
	public void onClick(View view) {
		ModelTemplate model = callback.getModel();
		// indexOf relies on Country.equals; if the country is no longer in the list, the stored
		// index becomes -1.
		model.selectedCountryIndex = model.getCountries().indexOf(((CountryItem) view.getTag()).country);
		callback.closeFragment();
	}
}
