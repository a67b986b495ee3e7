package evrario;

import android.view.View;

/**
 * Any click opens the country list, whatever is currently selected.
 */
class CountryListClickListener implements View.OnClickListener {

	final CountryFragment parent;

	CountryListClickListener(CountryFragment parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(View view) {
		parent.callback.showFragment( ScreenName.COUNTRY_LIST );
	}
}
