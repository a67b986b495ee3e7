/*
 * Lets the user tap the displayed phone number to place a call. One cached fragment lives in a
 * static field. onCreateView inflates the layout, then initViews finds the phone view, and only
 * after that can addListenerForViews register this fragment as its click listener.
 */
package com.rendara.mw.view.infor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.view.topup.BaseFragment;

public class InfoFragment extends BaseFragment implements View.OnClickListener {
	private static InfoFragment instance;
	private TextView txtPhoneNumber;

	public InfoFragment() {
	}

	public static InfoFragment getInstance() {
		if (instance == null) {
			instance = new InfoFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_info, null);
		initViews(view);
		addListenerForViews();
		return view;
	}

	@Override
	public void initViews(View view) {
		txtPhoneNumber = (TextView) view.findViewById(R.id.txtPhoneNumber);
	}

	@Override
	public void addListenerForViews() {
		txtPhoneNumber.setOnClickListener(this);
	}

	@Override
	public void bindDataOnViews() {

	}

	@Override
	public void onClick(View v) {
		// The check compares references, so only the view found in initViews starts a call. Its
		// text at tap time forms the URI, so "123" becomes tel:123.
		if (v == txtPhoneNumber) {
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + txtPhoneNumber.getText().toString()));
			startActivity(callIntent);
		}
	}
}
