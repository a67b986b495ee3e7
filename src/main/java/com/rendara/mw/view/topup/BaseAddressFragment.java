/*
 * Holds the shared form logic for address-entry fragments, with abstract hooks for saving and
 * going back. After a layout is inflated, initialViewsToLayout must run before the listener setup
 * methods, because those methods dereference the widgets it binds. While the user types, one text
 * watcher spots a typed dialling code and fills in the phone and wallet country, and another
 * capitalises a field's first letter and flags invalid names. The phone-code, country and state
 * pickers report back through onActivityResult with request codes 1, 2 and 3. Save runs the list
 * checks, isValidate and, for US or MX, a state check before saveData calls saveAction when a
 * connection is available.
 */
package com.rendara.mw.view.topup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.infrastructure.GenericException;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.Country;
import com.rendara.mw.view.CountryListActivity;
import com.rendara.mw.view.PhoneCountryListActivity;
import com.rendara.mw.view.StateListActivity;
import com.rendara.mw.view.customview.CustomButton;
import com.rendara.mw.view.customview.CustomEditText;

import java.util.ArrayList;

/**
 * Serves as the click listener for all four buttons and the editor-action listener for four text
 * fields, so both callbacks dispatch on the id of the view that fired.
 */
public abstract class BaseAddressFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener {
    protected View view;
    protected CustomEditText edtNickname;
    protected CustomEditText edtFirstName;
    protected CustomEditText edtLastName;
    protected CustomEditText edtPhoneNumber; // include code sim card selected;

    protected CustomEditText edtAddressLine1;
    protected CustomEditText edtAddressLine2;
    protected CustomEditText edtCity;
    protected CustomEditText edtZipCode;
    protected CustomEditText edtEmail;
    protected CustomButton btnSave;
    protected CustomButton btnSelectCode;
    protected CustomButton btnSelectCountry;
    protected CustomButton btnSelectState;
    protected FrameLayout selectStateFragmentAddAddressFrameLayout;
    /**
     * Country list that the phone-number watcher searches for a typed dialling code; it stays null
     * until onCreateView loads it.
     */
    protected ArrayList<Country> countries;
    /**
     * Fields handed to Utils.checkEditTextIsEmpty when save is pressed; filled by
     * addEdittextToListToValidates.
     */
    protected ArrayList<EditText> listEditTextForValidate = new ArrayList<EditText>();
    /**
     * Name fields handed to Utils.checkValidateFieldsAccepted on save and after every watched
     * edit; filled by addEdittextToListToValidatesSpecialCharactor.
     */
    protected ArrayList<EditText> listEditTextForValidateSpecialCharactor = new ArrayList<EditText>();
    /**
     * Dialling code of the chosen phone country, set by the phone watcher and by picker result 1.
     */
    protected String countryCodePhone;
    /**
     * Code name of the phone country; isValidate passes it to the phone check and rejects the form
     * when it is null or empty.
     */
    protected String countryCodeName1;
    /**
     * Code name of the wallet country; it decides whether the state picker opens and whether save
     * requires a state.
     */
    protected String countryCodeName2;
    /**
     * State chosen through picker result 3; it is cleared whenever the country picker is opened.
     */
    protected String stateCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Loads the countries before any text watcher can fire; the phone watcher returns early
        // while this is still null.
        countries = Utils.getListCountry(getActivity());
        return null;
    }

    /**
     * <p>
     * Init all views of layout.
     * </p>
     * 
     * @see #onCreate(Bundle)
     * @see #onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    protected void initialViewsToLayout(View view) {
        // Every lookup casts without a null check, so the inflated layout must contain each of
        // these ids or a later listener call will fail.
        edtNickname = (CustomEditText) view.findViewById(R.id.edtNickname);
        edtFirstName = (CustomEditText) view.findViewById(R.id.edtFirstName);
        edtLastName = (CustomEditText) view.findViewById(R.id.edtLastName);
        edtEmail = (CustomEditText) view.findViewById(R.id.edtEmail);
        edtPhoneNumber = (CustomEditText) view.findViewById(R.id.edtPhoneNumber);
        edtCity = (CustomEditText) view.findViewById(R.id.edtCity);
        edtZipCode = (CustomEditText) view.findViewById(R.id.edtZipcode);
        edtAddressLine1 = (CustomEditText) view.findViewById(R.id.edtAddress1);
        edtAddressLine2 = (CustomEditText) view.findViewById(R.id.edtAddress2);
        btnSelectCode = (CustomButton) view.findViewById(R.id.btnSelectCode);
        btnSelectCountry = (CustomButton) view.findViewById(R.id.btnSelectCountry);
        btnSelectState = (CustomButton) view.findViewById(R.id.btnSelectState);
        btnSave = (CustomButton) view.findViewById(R.id.btnSave);
        selectStateFragmentAddAddressFrameLayout = (FrameLayout) view
                .findViewById(R.id.btnSelectStateFragment);
    };

    /**
     * <p>
     * Set on 'On click' for all button.
     * </p>
     * 
     * @see View.OnClickListener
     */
    protected void setListenerForAllButtons() {
        btnSelectCode.setOnClickListener(this);
        btnSelectCountry.setOnClickListener(this);
        btnSelectState.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    };

    protected void setEditerListenerForEdittexts() {
        // Only these four fields report editor actions; onEditorAction ignores ids other than
        // these four.
        edtFirstName.setOnEditorActionListener(this);
        edtLastName.setOnEditorActionListener(this);
        edtZipCode.setOnEditorActionListener(this);
        edtNickname.setOnEditorActionListener(this);
        // Each call appends to the validation lists again, so this method should run once per
        // created view to avoid duplicate entries.
        addEdittextToListToValidates();
        addEdittextToListToValidatesSpecialCharactor();
    };

    protected void addTextWatcherListenerForEdittexts() {
        // The nickname field gets this watcher, but the capitalising chain in the watcher never
        // tests it, so the watcher only runs the name checks when the nickname changes.
        edtAddressLine1.addTextChangedListener(textWatcherForButtonContinue);
        edtAddressLine2.addTextChangedListener(textWatcherForButtonContinue);
        edtCity.addTextChangedListener(textWatcherForButtonContinue);
        edtFirstName.addTextChangedListener(textWatcherForButtonContinue);
        edtLastName.addTextChangedListener(textWatcherForButtonContinue);
        edtNickname.addTextChangedListener(textWatcherForButtonContinue);
        edtZipCode.addTextChangedListener(textWatcherForButtonContinue);
        edtEmail.addTextChangedListener(textWatcherForButtonContinue);
        // The phone field alone uses the dialling-code watcher instead of the capitalising one.
        edtPhoneNumber.addTextChangedListener(textWatcherForEditTextPhoneNumber);
    };

    // add all edittexts to a list which has been edittext is error when it's
    // is empty.
    protected void addEdittextToListToValidates() {
        listEditTextForValidate.add(edtEmail);
        listEditTextForValidate.add(edtCity);
        listEditTextForValidate.add(edtZipCode);
        listEditTextForValidate.add(edtAddressLine1);
        listEditTextForValidate.add(edtPhoneNumber);
        listEditTextForValidate.add(edtLastName);
        listEditTextForValidate.add(edtFirstName);
        listEditTextForValidate.add(edtNickname);
    };

    // this method has been validate all views, and they are accepted action
    // after validate done. return boolean value : true or false
    protected boolean isValidate(final View v) {
        // Stays false on every early return and becomes true only after both names, the phone
        // number and both country codes pass.
        boolean isValid = false;

        // validate First Name
        if (!Utils.isValidPartOfFullName(edtFirstName.getText().toString().trim())) {
            edtFirstName.setError(getString(R.string.error_edittext_first_middle_last_name));
            edtFirstName.requestFocus();
            edtFirstName.setSelection(edtFirstName.length());
            return isValid;
        } else {
            // Clearing the error on success removes a message left over from an earlier failed
            // attempt.
            edtFirstName.setError(null);
        }

        // validate Last Name
        if (!Utils.isValidPartOfFullName(edtLastName.getText().toString().trim())) {
            edtLastName.setError(getString(R.string.error_edittext_first_middle_last_name));
            edtLastName.requestFocus();
            edtLastName.setSelection(edtLastName.length());
            return isValid;
        } else {
            edtLastName.setError(null);
        }

        // validate Phone Number: not empty and valid for the selected country code.
        if (edtPhoneNumber.getText().toString().length() <= 0) {
            edtPhoneNumber.setError(getString(R.string.text_phone_number_cannot_be_empty));
            edtPhoneNumber.requestFocus();
            edtPhoneNumber.setSelection(edtPhoneNumber.length());
            return isValid;
        } else {
            try {
                if (!Utils.checkValidPhone(edtPhoneNumber.getText().toString(), countryCodeName1)) {
                    edtPhoneNumber.setError(getString(R.string.text_phone_number_is_invalid));
                    edtPhoneNumber.requestFocus();
                    edtPhoneNumber.setSelection(edtPhoneNumber.length());
                    return isValid;
                }
            } catch (GenericException e) {
                edtPhoneNumber.setError(getString(R.string.text_phone_number_is_invalid));
                edtPhoneNumber.requestFocus();
                edtPhoneNumber.setSelection(edtPhoneNumber.length());
                return isValid;
            }

            // check country code phone and country code name.
            if (countryCodeName1 == null || countryCodeName1.length() == 0) {
                // A missing country code is reported in a dialog and not on a field, since no text
                // field holds it.
                Utils.showMessageDialog(getActivity(), getString(R.string.text_select_country_code));
                return isValid;
            }
            if (countryCodeName2 == null || countryCodeName2.length() == 0) {
                Utils.showMessageDialog(getActivity(),
                        getString(R.string.text_select_country_of_wallet));
                return isValid;
            }
            // Reached only when every check passed, which also guarantees countryCodeName2 is
            // non-null for the caller in onClick.
            isValid = true;
        }
        return isValid;
    };

    // flags so first and last name are capitalized only on their first text change.
    private boolean firstTimeTextChanged_firstName = true;
    /**
     * Together with the first-name flag, this means name capitalisation happens at most once per
     * resume for each name field.
     */
    private boolean firstTimeTextChanged_lastName = true;

    @Override
    public void onResume() {
        // Resetting both flags lets capitalisation happen again each time the fragment returns to
        // the foreground.
        super.onResume();
        firstTimeTextChanged_firstName = true;
        firstTimeTextChanged_lastName = true;
    }

    /**
     * <p>
     * Use for listen when phone number equal code phone.
     * </p>
     * 
     * @see TextWatcher
     */
    private TextWatcher textWatcherForEditTextPhoneNumber = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Only short input can be a bare dialling code. For example, if a Country's value is
            // "+44" and the field reads "44" or "+44", both sides become "44" after the plus signs
            // are removed, and they match.
            if (s.length() <= 4) {
                // Typing can begin before the list loads, so a null list just skips detection.
                if (countries == null) {
                    return;
                }
                for (int i = 0; i < countries.size(); i++) {
                    if (s.toString().replace("+", "")
                            .equals(countries.get(i).getValue().replace("+", ""))) {
                        // The button shows code and value together, such as a code name followed
                        // by "+44".
                        btnSelectCode.setText(countries.get(i).getCode() + " "
                                + countries.get(i).getValue());
                        countryCodePhone = countries.get(i).getValue();
                        countryCodeName1 = countries.get(i).getCode();
                        // Appending the space fires this watcher again with text such as "44 ",
                        // which no longer equals any value, so detection does not repeat.
                        edtPhoneNumber.append(" ");

                        // Set Text country of wallet.
                        btnSelectCountry.setText(countries.get(i).getLabel());
                        // The wallet country follows the phone country, so the state selector is
                        // refreshed for it right away.
                        countryCodeName2 = String.valueOf(countryCodeName1);
                        // Check and add select state fragment.
                        Utils.checkAndViewSelectStateButton(countryCodeName2,
                                selectStateFragmentAddAddressFrameLayout);
                        // Stops at the first matching country, so when two entries share a value
                        // the earlier one in the list wins.
                        break;
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * <p>
     * Capitalizes the first character typed and checks first and last name.
     * </p>
     * 
     * @see TextWatcher
     */
    private TextWatcher textWatcherForButtonContinue = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // capitalize the first character.
            if (s.length() == 1) {
                // The length is exactly 1 here, so theRestCharacter is always empty and results is
                // just the first character in upper case.
                String firstCharacter = s.toString().substring(0, 1); // Get first
                // charactor.
                String theRestCharacter = s.toString().substring(1, s.toString().length()); // Get
                // the
                // rest
                // of
                // charactors.
                if (!s.toString().startsWith(firstCharacter.toUpperCase())) {
                    // This branch is entered only when upper-casing changes the character. The
                    // setText below fires this watcher again with the upper-case letter, which
                    // fails that test, so the change does not loop.
                    String results = firstCharacter.toUpperCase() + theRestCharacter;
                    // The edited field is found by focus, because the watcher is shared and its
                    // callback does not say which field changed. Name fields are capitalised only
                    // while their once-per-resume flag is set; the address, zip, city and email
                    // fields are capitalised every time they drop to one character.
                    if (edtFirstName.isFocused() && firstTimeTextChanged_firstName) {
                        firstTimeTextChanged_firstName = false;
                        edtFirstName.setText(results);
                        edtFirstName.setSelection(edtFirstName.getText().length());
                    } else if (edtLastName.isFocused() && firstTimeTextChanged_lastName) {
                        firstTimeTextChanged_lastName = false;
                        edtLastName.setText(results);
                        edtLastName.setSelection(edtLastName.getText().length());
                    } else if (edtAddressLine1.isFocused()) {
                        edtAddressLine1.setText(results);
                        edtAddressLine1.setSelection(edtAddressLine1.getText().length());
                    } else if (edtZipCode.isFocused()) {
                        edtZipCode.setText(results);
                        edtZipCode.setSelection(edtZipCode.getText().length());
                    } else if (edtCity.isFocused()) {
                        edtCity.setText(results);
                        edtCity.setSelection(edtCity.getText().length());
                    } else if (edtEmail.isFocused()) {
                        edtEmail.setText(results);
                        edtEmail.setSelection(edtEmail.getText().length());
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // just check special charactor when all edittexts are accepted empty
            // field.
            if (Utils.checkValidateFieldsAccepted(listEditTextForValidateSpecialCharactor)) {
                // check FirstName
                if (!Utils.isValidPartOfFullName(edtFirstName.getText().toString().trim())) {
                    // An error is shown only on the focused field, so typing in another field does
                    // not raise errors on names the user has not reached, but a valid name's error
                    // is cleared whatever has focus.
                    if (edtFirstName.isFocused()) {
                        edtFirstName.setError(getString(R.string.error_edittext_first_middle_last_name));
                    }
                } else {
                    edtFirstName.setError(null);

                    // check LastName
                    if (!Utils.isValidPartOfFullName(edtLastName.getText().toString().trim())) {
                        if (edtLastName.isFocused()) {
                            edtLastName
                                    .setError(getString(R.string.error_edittext_first_middle_last_name));
                        }
                    } else {
                        edtLastName.setError(null);
                    }
                }

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results leave all state unchanged; for OK results, data is
        // read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            // result of the phone country code list.
            if (requestCode == 1) {
                // Request code 1 is the phone-code picker. It replaces the whole phone text with
                // the code and a space and sets both the phone and wallet country to the picked
                // code name.
                btnSelectCode.setText(data.getStringExtra("country_code_name") + " "
                        + data.getStringExtra("country_code"));
                // The trailing space keeps the phone watcher from matching again, since a text
                // such as "+44 " no longer equals a bare value.
                edtPhoneNumber.setText(data.getStringExtra("country_code") + " ");
                edtPhoneNumber.setSelection(edtPhoneNumber.getText().toString().length());
                edtPhoneNumber.setError(null);
                countryCodePhone = data.getStringExtra("country_code");
                countryCodeName1 = data.getStringExtra("country_code_name");
                // Set text wallet country.
                btnSelectCountry.setText(data.getStringExtra("country_name"));
                countryCodeName2 = data.getStringExtra("country_code_name");

                // check and add buton select state of country.
                Utils.checkAndViewSelectStateButton(countryCodeName2,
                        selectStateFragmentAddAddressFrameLayout);
            } else if (requestCode == 2) {
                // Request code 2 changes only the wallet country; the phone code and its country
                // stay as they were.
                btnSelectCountry.setText(data.getStringExtra("country_name"));
                countryCodeName2 = data.getStringExtra("country_code_name");
                Utils.checkAndViewSelectStateButton(countryCodeName2,
                        selectStateFragmentAddAddressFrameLayout);

            } else if (requestCode == 3) {
                // Request code 3 is the state picker, which onClick opens only for US or MX.
                stateCode = data.getStringExtra("state_code");
                btnSelectState.setText(data.getStringExtra("state_name"));
            }
        }
    }

    protected abstract boolean saveAction();

    /**
     * Returning false for any action other than NEXT, or for an unlisted field, lets the platform
     * apply its default editor handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = true;
        switch (v.getId()) {
            case R.id.edtNickname:
                switch (actionId) {
                    case EditorInfo.IME_ACTION_NEXT:
                        // Focus moves nickname to first name, then last name, then phone, and zip
                        // code to city; other fields are not in this chain.
                        edtFirstName.requestFocus();
                        break;
                    default:
                        handled = false;
                        break;
                }
                break;
            case R.id.edtFirstName:
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtLastName.requestFocus();
                } else {
                    handled = false;
                }
                break;
            case R.id.edtLastName:
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtPhoneNumber.requestFocus();
                } else {
                    handled = false;
                }
                break;
            case R.id.edtZipcode:
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtCity.requestFocus();
                } else {
                    handled = false;
                }
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelectCode: {
                // navigate to view list of countries to select a country.
                Intent listCountryIntent = new Intent(getActivity(), PhoneCountryListActivity.class);
                startActivityForResult(listCountryIntent, 1);
                break;
            }
            case R.id.btnSelectCountry: {
                // The state is cleared before the picker opens, so a state from the previous
                // country cannot be saved with a new one. It stays cleared even if the picker is
                // cancelled.
                stateCode = "";
                btnSelectState.setText(getString(R.string.hint_select_state));
                Intent showlistCountryIntent = new Intent(getActivity(),
                        CountryListActivity.class);
                startActivityForResult(showlistCountryIntent, 2);
                break;
            }
            case R.id.btnSelectState: {
                // The null check comes first, since no country may have been picked yet; for any
                // other country the press does nothing.
                if (countryCodeName2 != null
                        && (countryCodeName2.equals("US") || countryCodeName2.equals("MX"))) {
                    Bundle argument = new Bundle();
                    argument.putString("country", countryCodeName2);
                    Intent listStateIntent = new Intent(getActivity(), StateListActivity.class);
                    // The country code travels inside a nested Bundle under the "listState" extra,
                    // not as a top-level extra.
                    listStateIntent.putExtra("listState", argument);
                    startActivityForResult(listStateIntent, 3);
                }
                break;
            }
            case R.id.btnSave: {

                // The keyboard is hidden before validation so that dialogs and field errors are
                // not covered by it.
                Utils.hideSoftKeyboard(getActivity());
                // The short-circuiting && means the empty-field check runs only after the
                // special-character check passes, and isValidate runs only when both pass.
                if (Utils.checkValidateFieldsAccepted(listEditTextForValidateSpecialCharactor)
                        && Utils.checkEditTextIsEmpty(listEditTextForValidate)) {
                    // check if it is valid, then save.
                    if (isValidate(v)) {
                        // countryCodeName2 is non-null here, because isValidate returns true only
                        // after checking it.
                        if (countryCodeName2.equals("US") || countryCodeName2.equals("MX")) {
                            checkStateCodeIsUSAOrMexico();
                        } else {
                            saveData();
                        }
                    }

                }
                break;
            }
            default:
                break;
        }
    }

    protected void addEdittextToListToValidatesSpecialCharactor() {
        listEditTextForValidateSpecialCharactor.add(edtLastName);
        listEditTextForValidateSpecialCharactor.add(edtFirstName);
        listEditTextForValidateSpecialCharactor.add(edtNickname);
    }

    protected void showSuccessDialog(String message) {
        // Non-cancelable, so the OK button is the only way to close the dialog and run the
        // follow-up steps.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.text_title_message));
        builder.setMessage(message);
        builder.setCancelable(false);
        // Add the button
        builder.setPositiveButton(getResources().getString(R.string.text_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        dialog.dismiss();
                        // After the subclass handles going back, a CreditCardPaymentFragment found
                        // under that tag is told to reload its billing addresses; if none is
                        // found, nothing more happens.
                        onBackPress();
                        CreditCardPaymentFragment creditCardPaymentFragment = (CreditCardPaymentFragment) getFragmentManager()
                                .findFragmentByTag("CreditCardPaymentFragment");
                        if (creditCardPaymentFragment != null) {
                            creditCardPaymentFragment.getAllBillingAddressIntoApp();
                        }
                    }
                });
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    protected abstract void onBackPress();

    private void checkStateCodeIsUSAOrMexico() {
        // A null or empty state blocks the save with a dialog; any non-empty code is accepted.
        if (stateCode == null || stateCode.length() <= 0) {
            Utils.showMessageDialog(getActivity(), getString(R.string.text_select_state_of_country));
            return;
        }
        saveData();

    }

    private void saveData() {
        // saveAction is called only while a connection is available; otherwise the user sees the
        // network failure message and nothing is saved.
        if (Utils.isConnectedToInternet(getActivity())) {
            saveAction();
        } else {
            Utils.showNetworkConnectedIsFail(getActivity());
        }
    }
}
