/*
 * Adds a new saved address on top of the shared address form in BaseAddressFragment, reusing its
 * edit fields, country and state codes, and listeners. One cached fragment lives in a static field
 * until onRemove clears it. When saveAction runs, the entered nickname is looked up in the local
 * database. Only a nickname with no match is turned into a request by
 * prepareAddShippingAddressRequest and inserted.
 */
package com.rendara.mw.view.topup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.controller.database.DatabaseOpenHelper;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.view.model.request.AddShippingAddressRequest;

import java.util.ArrayList;

public class AddAddressFragment extends BaseAddressFragment {
	public static final String TAG = "AddAddressFragment";
	private static AddAddressFragment instance;

	public AddAddressFragment() {}

	public static AddAddressFragment getInstance() {
		if (instance == null) {
			instance = new AddAddressFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This layout is inflated into the inherited view field only when the parent returns null.
		// The views and listeners are then wired in either case before that field is returned.
		if (super.onCreateView(inflater, container, savedInstanceState) == null) {
			view = inflater.inflate(R.layout.fragment_add_shipping_address, null);
		}

		initialViewsToLayout(view);
		setListenerForAllViews();

		return view;
	}

	@Override
	protected void initialViewsToLayout(View view) {
		super.initialViewsToLayout(view);
	}

	private void setListenerForAllViews() {
		super.setListenerForAllButtons();
		super.setEditerListenerForEdittexts();
		super.addTextWatcherListenerForEdittexts();
	}

	private AddShippingAddressRequest prepareAddShippingAddressRequest() {
		AddShippingAddressRequest addShippingAddressRequest = new AddShippingAddressRequest();

		addShippingAddressRequest.setFirstName(edtFirstName.getText().toString());
		addShippingAddressRequest.setLastName(edtLastName.getText().toString());
		addShippingAddressRequest.setAddressLine1(edtAddressLine1.getText().toString());
		addShippingAddressRequest.setAddressLine2(edtAddressLine2.getText().toString());
		addShippingAddressRequest.setCity(edtCity.getText().toString());
		// A non-empty state code is joined to the country code with a dash, so AA and BB give
		// "AA-BB". With no state code, the country code alone is sent.
		if (stateCode != null && stateCode.length() > 0) {
			addShippingAddressRequest.setState(countryCodeName2 + "-" + stateCode);
		} else {
			addShippingAddressRequest.setState(countryCodeName2);
		}
		addShippingAddressRequest.setCountry(countryCodeName2);
		addShippingAddressRequest.setZipCode(edtZipCode.getText().toString());

		addShippingAddressRequest.setNickName(edtNickname.getText().toString().trim());
		String phoneNumber = null;
		// Text after the first space is kept with all spaces removed, so "+1 234 567" yields
		// "234567". Text without a space is only trimmed.
		if (edtPhoneNumber.getText().toString().contains(" ")) {
			int index = edtPhoneNumber.getText().toString().indexOf(" ");
			phoneNumber = edtPhoneNumber.getText().toString().substring(index).trim().replace(" ", "");
		} else {
			phoneNumber = edtPhoneNumber.getText().toString().trim();
		}

		String phoneNumberFormat = "-" + phoneNumber;

		// The stored number is countryCodeName1, then countryCodePhone, then a dash and the
		// digits, so "X", "12" and "345" give "X12-345".
		String countryCodeOfPhone = countryCodeName1 + countryCodePhone;
		addShippingAddressRequest.setPhoneNumber(countryCodeOfPhone + phoneNumberFormat);
		Log.d(TAG, addShippingAddressRequest.getPhoneNumber());

		addShippingAddressRequest.setEmail(edtEmail.getText().toString());

		return addShippingAddressRequest;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPress() {
		// Removes this shown fragment and then clears the cached reference, so going back discards
		// the entered data.
		final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.remove(this).commit();
		onRemove();
	}

	@Override
	protected boolean saveAction() {
		DatabaseOpenHelper databaseOpenHelper = new DatabaseOpenHelper(getActivity());
		// The nickname is trimmed here just as in the request, so the lookup and the saved row
		// compare the same text.
		ArrayList<AddShippingAddressRequest> listAddShippingAddressRequests = databaseOpenHelper.getBillingAddressByNickName(edtNickname.getText().toString().trim());
		if (listAddShippingAddressRequests != null && listAddShippingAddressRequests.size() == 0) {
			// Success is shown only for a result above -1. A lower result or a null lookup result
			// shows nothing, and the method returns true either way.
			if (databaseOpenHelper.addBillingAddress(prepareAddShippingAddressRequest()) > -1L) {
				showSuccessDialog(getString(R.string.text_add_address_success));
			}
		} else if (listAddShippingAddressRequests != null && listAddShippingAddressRequests.size() > 0) {
			Utils.showMessageDialog(getActivity(), getString(R.string.text_add_another_one_billing_address));
		}

		return true;
	}

	// ======================================== EVENT ===================================================//

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return super.onEditorAction(v, actionId, event);
	}
	// ================================ OTHER FUNCTIONS =====================================================//

	public void onRemove() {
		// Dropping the cached fragment makes the next getInstance build a fresh one.
		instance = null;
	}

}
