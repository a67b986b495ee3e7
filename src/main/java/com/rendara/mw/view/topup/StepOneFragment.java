/*
 * First step of an airtime top-up, where the user supplies the phone number to recharge and its
 * country before moving on to StepTwoFragment. The country fields are filled from three places:
 * the country picker result, a tap on a recently used number from the local database, or typed
 * text that equals a country dial code. Next validates the number, prefixes "+", stores EUR as the
 * top-up currency preference and opens the next step with the number as an argument. On view
 * creation the fragment also asks the top-up controller for the current app version, and a
 * mismatch with the installed version shows a dialog that always finishes the host activity.
 */
package com.rendara.mw.view.topup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.controller.database.DatabaseOpenHelper;
import com.rendara.mw.controller.webservice.AirtimeTopUpController;
import com.rendara.mw.controller.webservice.AirtimeTopUpInterface;
import com.rendara.mw.infrastructure.GenericException;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.Country;
import com.rendara.mw.model.ProductTopUpMetaData;
import com.rendara.mw.model.RecentPhoneInfo;
import com.rendara.mw.view.PhoneCountryListActivity;
import com.rendara.mw.view.adapter.RecentPhoneAdapter;
import com.rendara.mw.view.customview.CustomEditText;
import com.rendara.mw.view.model.response.CheckPaymentStatusResponse;
import com.rendara.mw.view.model.response.MobileRechargeVersionResponse;
import com.rendara.mw.view.model.response.ProcessPaymentResponse;
import com.rendara.mw.view.model.response.TopupResponse;

import java.util.ArrayList;

import org.apache.http.Header;

public class StepOneFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnFocusChangeListener, TextWatcher,
		AirtimeTopUpInterface {

	public static final String TAG = "StepOneFragment";
	/**
	 * Single shared fragment handed out by getInstance, so field values such as the chosen country
	 * persist across uses of the returned object.
	 */
	private static StepOneFragment instance;
	/**
	 * Request code compared in onActivityResult to recognise the country picker's answer.
	 */
	public static int REQUEST_CODE_SELECT_COUNTRY = 1;
	/**
	 * countryName starts null and countryCodeName starts empty; countryCodeName is passed to the
	 * phone validator, so before any country is chosen it validates against an empty code.
	 */
	private String countryName, countryCodeName = "";
	private String countryCode, packageName = "";
	private String versionName = "";
	private TextView txtCountryCode;
	private TextView tvChooseRecent;
	public CustomEditText edtPhoneNumber;
	private Button btnSelectCountry;
	private Button btnNext;
	private ListView lstRecentPhoneNumber;
	private DatabaseOpenHelper dbHandler;
	private ArrayList<RecentPhoneInfo> arrRecentPhoneNumber;
	private RecentPhoneAdapter phoneAdapter;
	private ArrayList<Country> countries;

	private AlertDialog dialogSelectCurrency;
	private AlertDialog dialogAskUpdateVersion;

	private LinearLayout layoutEur;
	private LinearLayout layoutChf;

	public static StepOneFragment getInstance() {
		if (instance == null) {
			instance = new StepOneFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order of the calls below matters: views must be found before listeners are attached,
		// and bindDataOnViews creates the database helper and adapter that updateRecentPhoneList
		// then uses.
		View view = inflater.inflate(R.layout.fragment_topup_step_one, null);
		initViews(view);
		addListenerForViews();
		bindDataOnViews();
		updateRecentPhoneList();
		checkUpdateVersionMobileApp();
		return view;
	}

	@Override
	public void initViews(View view) {
		txtCountryCode = (TextView) view.findViewById(R.id.txtCountryCode);
		tvChooseRecent = (TextView) view.findViewById(R.id.tvChooseRecent);
		edtPhoneNumber = (CustomEditText) view
				.findViewById(R.id.edtPhoneNumber);
		btnSelectCountry = (Button) view.findViewById(R.id.btnSelectCountry);
		btnNext = (Button) view.findViewById(R.id.btnNext);
		lstRecentPhoneNumber = (ListView) view
				.findViewById(R.id.lstRecentPhoneNumber);
	}

	@Override
	public void addListenerForViews() {
		btnSelectCountry.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		edtPhoneNumber.addTextChangedListener(this);
		edtPhoneNumber.setOnFocusChangeListener(this);
		lstRecentPhoneNumber.setOnItemClickListener(this);
	}

	@Override
	public void bindDataOnViews() {
		// countries is the lookup table scanned on every text change in onTextChanged.
		dbHandler = new DatabaseOpenHelper(getActivity());
		countries = Utils.getListCountry(getActivity());
		arrRecentPhoneNumber = new ArrayList<RecentPhoneInfo>();
		phoneAdapter = new RecentPhoneAdapter(getActivity()
				.getApplicationContext(), arrRecentPhoneNumber);
		lstRecentPhoneNumber.setAdapter(phoneAdapter);
		// versionName is compared against the server version, and packageName builds the store
		// link in buildUriLinkApp.
		versionName = Utils.getVersionName(getActivity());
		packageName = Utils.getPackageName(getActivity());
	}

	/**
	 * Check update version mobile app
	 */
	private void checkUpdateVersionMobileApp() {
		// Without a connection the version check is skipped and only the network failure message
		// is shown.
		if (Utils.isConnectedToInternet(getActivity())) {
			AirtimeTopUpController airtimeTopUpController = AirtimeTopUpController
					.getInstance(getActivity());
			// Registers this fragment so the controller's result arrives in
			// onSuccessGetMobileRechargeVersion or onFailure.
			airtimeTopUpController.setAirtimeTopUpListener(this);
			airtimeTopUpController.getMobileRechargeVersion(getActivity(),
					getString(R.string.text_title_update_version), true);
		} else {
			Utils.showNetworkConnectedIsFail(getActivity());
		}
	}

	private void updateRecentPhoneList() {
		// The list field is replaced with the fresh query result and then handed to the adapter,
		// keeping the adapter's rows and this list in the same order that onItemClick relies on
		// for indexing.
		arrRecentPhoneNumber = dbHandler.getRecentPhoneInfo();
		if (arrRecentPhoneNumber.size() > 0) {
			tvChooseRecent.setVisibility(View.VISIBLE);
			lstRecentPhoneNumber.setVisibility(View.VISIBLE);
			phoneAdapter.originalList = arrRecentPhoneNumber;
			phoneAdapter.notifyDataSetChanged();
		} else {
			tvChooseRecent.setVisibility(View.GONE);
			lstRecentPhoneNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the current number with its country only when no stored record matches the exact field
	 * text, so repeated top-ups to one number add it once.
	 */
	public void addRecentPhoneNumber() {
		ArrayList<RecentPhoneInfo> result;
		result = dbHandler.getRecentPhoneInfoByPhone(edtPhoneNumber.getText()
				.toString());
		if (result.size() <= 0) {
			RecentPhoneInfo phoneInfo = new RecentPhoneInfo();
			phoneInfo.setPhoneNumber(edtPhoneNumber.getText().toString());
			phoneInfo.setCountryCode(countryCode);
			phoneInfo.setCountryCodeName(countryCodeName);
			phoneInfo.setCountryName(countryName);
			dbHandler.addRecentPhoneNumber(phoneInfo);
			updateRecentPhoneList();
		}
	}

	private void navigateGetProduct() {
		if (Utils.isConnectedToInternet(getActivity())) {
			// Clears any validation error and moves the caret to the end before the next step is
			// added over root_layout.
			edtPhoneNumber.setError(null);
			edtPhoneNumber.setSelection(edtPhoneNumber.length());
			Utils.hideSoftKeyboard(getActivity());
			StepTwoFragment stepTwoFragment = StepTwoFragment.getInstance();
			Bundle argument = new Bundle();
			// StepTwoFragment receives the number under the key "phoneNumber", including the "+"
			// that onClick adds.
			argument.putString("phoneNumber",
					edtPhoneNumber.getText().toString());
			Utils
					.addFragmentAvoidDuplicate(R.id.root_layout,
							getActivity().getSupportFragmentManager(),
							stepTwoFragment, "StepTwoFragment", argument);
		} else {
			Utils.showNetworkConnectedIsFail(getActivity());
		}
	}

	/**
	 * Select between CHF or EUR currencies when topup
	 * 
	 * @param v
	 */
	private void showDialogSelectCurrency(final View v) {
		// The two layouts act as the currency choices; their clicks go to the shared onClick,
		// which tells them apart by identity.
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_select_currency, null);
		layoutEur = (LinearLayout) view.findViewById(R.id.LayoutEur);
		layoutChf = (LinearLayout) view.findViewById(R.id.LayoutChf);
		builder.setTitle(getString(R.string.text_title_select_currency));
		builder.setView(view);
		builder.setCancelable(true);
		// The empty listener only gives the dialog a cancel button, which closes it without saving
		// a currency.
		builder.setNeutralButton(getString(R.string.text_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});

		dialogSelectCurrency = builder.create();
		dialogSelectCurrency.setCanceledOnTouchOutside(true);
		dialogSelectCurrency.show();
		layoutEur.setOnClickListener(this);
		layoutChf.setOnClickListener(this);
	}

	private void dismissDialogSelectCurrency() {
		// Guards against a dialog that was never built or is already closed, so both buttons and
		// Next can call this freely.
		if (dialogSelectCurrency != null && dialogSelectCurrency.isShowing()) {
			dialogSelectCurrency.cancel();
			dialogSelectCurrency.dismiss();
		}
	}

	/**
	 * Get path of Mobile App
	 */
	private String buildUriLinkApp() {
		StringBuffer uriLinkApp = new StringBuffer();
		uriLinkApp.append("market://details?id=");
		uriLinkApp.append(packageName);
		return uriLinkApp.toString();
	}

	/**
	 * Show dialog ask update version mobile app
	 */
	private void showDialogAskUpdateVersion() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.text_title_message);
		builder.setMessage(R.string.text_message_update_version);
		builder.setPositiveButton(R.string.text_button_update,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Both buttons finish the activity, so the app cannot continue on a
						// mismatched version; update also opens the store page.
						getActivity().finish();
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(buildUriLinkApp()));
						startActivity(browserIntent);
					}
				});
		builder.setNegativeButton(R.string.text_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						getActivity().finish();
					}
				});
		dialogAskUpdateVersion = builder.create();
		// Back and outside taps are disabled so the user must pick one of the two buttons.
		dialogAskUpdateVersion.setCancelable(false);
		dialogAskUpdateVersion.setCanceledOnTouchOutside(false);
		dialogAskUpdateVersion.show();
	}
	
	/**
	 * Dismiss AskUpdate version dialog
	 */
	private void dismissDialogAskUpdateVersion() {
		if (dialogAskUpdateVersion != null && dialogAskUpdateVersion.isShowing()) {
			dialogAskUpdateVersion.cancel();
			dialogAskUpdateVersion.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a country picked from the list changes the number; a cancel leaves it as it was.
		if (requestCode != REQUEST_CODE_SELECT_COUNTRY || resultCode != Activity.RESULT_OK) {
			return;
		}
		countryCode = data.getStringExtra("country_code");
		countryName = data.getStringExtra("country_name");
		countryCodeName = data.getStringExtra("country_code_name");
		txtCountryCode.setText(countryName + " (" + countryCode + ")");
		// Pre-fills the dial code plus a space so the user types only the rest. This fires
		// onTextChanged, but with a code like "+41" the text becomes "+41 ", and "41 " no longer
		// equals "41", so no second space is appended.
		edtPhoneNumber.setText(countryCode + " ");
		edtPhoneNumber.setSelection(edtPhoneNumber.getText().toString()
				.length());
		edtPhoneNumber.setError(null);
		Log.d(TAG, countryCode + " - " + countryName + " - " + countryCodeName);
	}

	@Override
	public void onClick(final View v) {
		// Buttons and the currency dialog's layouts share this handler and are told apart by
		// identity.
		if (v == layoutEur) {
			selectEurCurrency();
		} else if (v == layoutChf) {
			selectChfCurrency();
		} else if (v == btnSelectCountry) {
			Intent listCountryIntent = new Intent(getActivity(),
					PhoneCountryListActivity.class);
			// The picker is launched from the host activity with REQUEST_CODE_SELECT_COUNTRY.
			getActivity().startActivityForResult(listCountryIntent,
					REQUEST_CODE_SELECT_COUNTRY);
		} else if (v == btnNext) {
			// check valid phone number
			if (checkValidPhoneNumber()) {
				// Adds a leading "+" when missing, e.g. "41791234567" becomes "+41791234567", and
				// keeps the caret at the end.
				if (edtPhoneNumber.getText().length() > 0
						&& !edtPhoneNumber.getText().toString().contains("+")) {
					edtPhoneNumber.setText("+" + edtPhoneNumber.getText());
					edtPhoneNumber.setSelection(edtPhoneNumber.length());
				}
				Utils.hideSoftKeyboard(getActivity());
				// Closes any open currency dialog and always stores EUR before navigating, so Next
				// never selects CHF.
				dismissDialogSelectCurrency();
				selectEurCurrency();
				navigateToNextScreen();
			}
		}
	}

	/**
	 * Navigate to Next
	 */
	private void navigateToNextScreen() {
		navigateGetProduct();
	}

	/**
	 * Check is Switzerland Country
	 */
	private boolean isSwitzerlandCountry() {
		return countryCodeName.equals("CH");
	}

	/**
	 * Select EUR currency when topup
	 */
	private void selectEurCurrency() {
		// Stores the currency under "version_currency_airtime"; unlike selectChfCurrency it does
		// not navigate, leaving that to the caller.
		Utils.savePreferenceWithKey(getActivity(),
				"version_currency_airtime",
				"EUR");
		dismissDialogSelectCurrency();
	}

	/**
	 * Select CHF currency when topup
	 */
	private void selectChfCurrency() {
		Utils.savePreferenceWithKey(getActivity(),
				"version_currency_airtime",
				"CHF");
		dismissDialogSelectCurrency();
		// Choosing CHF moves straight to the next step after storing the preference.
		navigateGetProduct();
	}

	/**
	 * Check phone number is valid
	 */
	private boolean checkValidPhoneNumber() {
		boolean isValid = false;
		try {
			// An empty field or a number the validator rejects for countryCodeName shows the input
			// prompt; a GenericException from the validator shows the invalid-number message and
			// focuses the field. Only a passing check returns true.
			if (edtPhoneNumber.getText().toString().length() == 0
					|| !Utils.checkValidPhone(
							edtPhoneNumber.getText().toString(), countryCodeName)) {
				edtPhoneNumber.setError(getString(R.string.text_input_phone_number));
				edtPhoneNumber.setSelection(edtPhoneNumber.length());
			} else {
				isValid = true;
			}
		} catch (GenericException e) {
			edtPhoneNumber
					.setError(getString(R.string.text_phone_number_is_invalid));
			edtPhoneNumber.requestFocus();
			edtPhoneNumber.setSelection(edtPhoneNumber.length());
		}
		return isValid;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (arrRecentPhoneNumber != null && arrRecentPhoneNumber.size() > 0) {
			// Bounds check keeps the position inside the list loaded by updateRecentPhoneList.
			if (position < arrRecentPhoneNumber.size()) {
				// The number comes from the row's displayed text, while the country fields come
				// from the list item at the same position.
				TextView tv = (TextView) view.findViewById(R.id.txtPhone);
				edtPhoneNumber.setText(tv.getText());
				edtPhoneNumber.setSelection(edtPhoneNumber.getText().toString()
						.length());

				countryCode = arrRecentPhoneNumber.get(position)
						.getCountryCode();
				countryName = arrRecentPhoneNumber.get(position)
						.getCountryName();
				countryCodeName = arrRecentPhoneNumber.get(position)
						.getCountryCodeName();
				txtCountryCode.setText(countryName + " (" + countryCode + ")");
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Hides the soft keyboard once the phone field loses focus.
		if (hasFocus == false) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Compares the whole field text, with every "+" removed, against each country's dial code
		// likewise stripped; the first match fills the country fields and label. For example,
		// typing "41" or "+41" matches a code "+41", and appending a space makes "+41 ", which
		// matches nothing on the next call, so the append does not repeat.
		for (int i = 0; i < countries.size(); i++) {
			if (s.toString().replace("+", "")
					.equals(countries.get(i).getValue().replace("+", ""))) {
				countryCode = countries.get(i).getValue();
				countryName = countries.get(i).getLabel();
				countryCodeName = countries.get(i).getCode();
				txtCountryCode.setText(countries.get(i).getLabel() + " ("
						+ countries.get(i).getValue() + ")");
				edtPhoneNumber.append(" ");
				break;
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable error) {
		// Any failed controller request, including the version check, is reported as a network
		// failure.
		Utils.showNetworkConnectedIsFail(getActivity());
	}

	@Override
	public void onFinish() {
	}

	/**
	 * The product, payment and top-up callbacks belong to later steps and do nothing here.
	 */
	@Override
	public void onSuccessListProductTopup(ProductTopUpMetaData response) {
	}

	@Override
	public void onFailureListProductTopup(String errorType, String code,
			String message) {
	}

	@Override
	public void onSuccessCheckPaymentStatus(
			CheckPaymentStatusResponse checkPaymentStatusResponse) {
	}

	@Override
	public void onFailureCheckPaymentStatus(String errorType, String code,
			String message) {
	}

	@Override
	public void onSuccessSendTopUp(TopupResponse topupResponse) {
	}

	@Override
	public void onFailureSendTopUp(String errorType, String code,
			String message, TopupResponse informationPayment) {
	}

	@Override
	public void onSuccessProcessPayment(
			ProcessPaymentResponse processPaymentResponse) {
	}

	@Override
	public void onFailureProcessPayment(String errorType, String code,
			String message) {
	}

	@Override
	public void onSuccessGetMobileRechargeVersion(
			MobileRechargeVersionResponse mobileRechargeVersionResponse) {
		// Closes an earlier update dialog first so repeated responses do not stack dialogs.
		dismissDialogAskUpdateVersion();
		if (versionName != null) {
			if (mobileRechargeVersionResponse != null && mobileRechargeVersionResponse.getVersion() != null) {
				// Comparison is trimmed and case-insensitive, e.g. "1.2.0" against " 1.2.0 "
				// counts as equal, while any difference, older or newer, shows the update dialog.
				if (!versionName.trim().equalsIgnoreCase(mobileRechargeVersionResponse.getVersion().trim())) {
					showDialogAskUpdateVersion();
				}
			}
		}
	}
}
