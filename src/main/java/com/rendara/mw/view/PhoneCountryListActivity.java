/*
 * Swaps the parent's three hooks for the dial-code adapter, its own title and a longer reply, and
 * keeps the parent's list, search and back handling.
 */
package com.rendara.mw.view;

import android.content.Intent;

import com.rendara.mw.R;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.Country;
import com.rendara.mw.view.adapter.CountryAdapter;
import com.rendara.mw.view.adapter.PhoneCountryAdapter;

/**
 * The country list with dial codes; the tapped country also returns "country_code" (dial code,
 * "+41").
 */
public class PhoneCountryListActivity extends CountryListActivity {

	@Override
	protected CountryAdapter createAdapter() {
		return new PhoneCountryAdapter(this, Utils.getListCountry(this));
	}

	@Override
	protected int getTitleId() {
		return R.string.title_phone_country_list;
	}

	@Override
	protected Intent createResult(Country country) {
		// putExtra returns the same Intent, so the parent's two extras stay alongside the dial
		// code.
		return super.createResult(country).putExtra("country_code", country.getValue());
	}
}
