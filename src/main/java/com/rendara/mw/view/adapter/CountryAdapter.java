/*
 * Supplies the label as the filter name and binds each visible row through a view holder cached in
 * the row's tag; rows come from the filtered list the parent holds.
 */
package com.rendara.mw.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.model.Country;

import java.util.ArrayList;

/**
 * Countries with name and dial code, filtered by name.
 */
public class CountryAdapter extends NameFilterAdapter<Country> {

	public CountryAdapter(Context context, ArrayList<Country> listCountry) {
		super(context, listCountry);
	}

	@Override
	protected String getName(Country country) {
		return country.getLabel();
	}

	static class ViewHolder {
		TextView txtCountryCode;
		TextView txtCountryName;
		TextView txtCountryCodeName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// With a null parent the layout parameters declared on the row's root are not applied.
			convertView = layoutInflater.inflate(R.layout.adapter_country_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtCountryCode = (TextView) convertView.findViewById(R.id.txtCountryCode);
			viewHolder.txtCountryName = (TextView) convertView.findViewById(R.id.txtCountryName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getItem reads the filtered rows, so the position matches what the list shows; the code
		// column shows the dial code, e.g. "+41".
		viewHolder.txtCountryCode.setText(((Country) getItem(position)).getValue());
		viewHolder.txtCountryName.setText(((Country) getItem(position)).getLabel());
		return convertView;
	}
}
