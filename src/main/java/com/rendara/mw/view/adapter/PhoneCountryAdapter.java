/*
 * A subclass of CountryAdapter that draws each row of the adapter_country_item layout itself,
 * reusing the parent's layoutInflater and its nested ViewHolder.
 */
package com.rendara.mw.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.model.Country;

import java.util.ArrayList;

public class PhoneCountryAdapter extends CountryAdapter {

	public PhoneCountryAdapter(Context context,
			ArrayList<Country> listCountry) {
		super(context, listCountry);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		com.rendara.mw.view.adapter.CountryAdapter.ViewHolder viewHolder;
		// The first use of a row inflates it and caches its three text views in the holder tag,
		// and recycled rows reuse that holder.
		if (convertView == null) {
			convertView = layoutInflater
					.inflate(R.layout.adapter_country_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtCountryCode = (TextView) convertView
					.findViewById(R.id.txtCountryCode);
			viewHolder.txtCountryName = (TextView) convertView
					.findViewById(R.id.txtCountryName);
			viewHolder.txtCountryCodeName = (TextView) convertView
					.findViewById(R.id.txtCountryCodeName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The value goes to txtCountryCode, the label to txtCountryName and the code to
		// txtCountryCodeName. Each read goes through getItem with the same position.
		viewHolder.txtCountryCode
				.setText(((Country) getItem(position)).getValue());
		viewHolder.txtCountryName
				.setText(((Country) getItem(position)).getLabel());
		viewHolder.txtCountryCodeName.setText(((Country) getItem(position)).getCode());
		
		return convertView;
	}
}
