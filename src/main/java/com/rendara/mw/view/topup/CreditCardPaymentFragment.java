/*
 * Collects the card details passed in from a scan, checks them, and sends them with a chosen
 * billing address to the payment service; when payment succeeds it requests the airtime top-up and
 * moves on to StepFourFragment. bindDataOnViews fills the form from the fragment arguments and
 * loads the stored billing addresses, and Confirm runs isValidate and then
 * processPaymentByCreditCard. The shared AirtimeTopUpController calls back into this fragment. A
 * success status sends the top-up, while an AUTHENTICATING status opens
 * Secure3DCardConfirmActivity, whose OK result triggers a status check that branches the same way.
 * Each failure callback sets isFailureProcess and calls onRelease, which removes this fragment and
 * steps two and three only while resumed. onResume retries that release and applies a top-up
 * result that arrived while the fragment was paused.
 */
package com.rendara.mw.view.topup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.controller.database.DatabaseOpenHelper;
import com.rendara.mw.controller.webservice.AirtimeTopUpController;
import com.rendara.mw.controller.webservice.AirtimeTopUpInterface;
import com.rendara.mw.controller.webservice.WebserviceResponseCodeInterface;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.ProductTopUpMetaData;
import com.rendara.mw.model.StatusPaymentProcess;
import com.rendara.mw.view.Secure3DCardConfirmActivity;
import com.rendara.mw.view.customview.CustomButton;
import com.rendara.mw.view.customview.CustomEditText;
import com.rendara.mw.view.customview.CustomTextView;
import com.rendara.mw.view.model.request.AddShippingAddressRequest;
import com.rendara.mw.view.model.response.CheckPaymentStatusResponse;
import com.rendara.mw.view.model.response.MobileRechargeVersionResponse;
import com.rendara.mw.view.model.response.ProcessPaymentResponse;
import com.rendara.mw.view.model.response.TopupResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * Acts as its own listener for editor actions, focus changes, date picks, clicks and the top-up
 * controller callbacks, so each event below is routed by comparing the source view or by which
 * callback fires.
 */
public class CreditCardPaymentFragment extends BaseFragment implements TextView.OnEditorActionListener, View.OnFocusChangeListener, DatePickerDialog.OnDateSetListener, View.OnClickListener, AirtimeTopUpInterface{
    /**
     * Single shared instance handed out by getInstance; onRemove sets it back to null so the next
     * getInstance builds a new fragment.
     */
    private static CreditCardPaymentFragment instance;
    public static final String TAG = "CreditCardPaymentFragment";

    /**
     * Upper-cased, trimmed nicknames of the stored billing addresses, used as the items of the
     * address picker; a null address in the list gets no entry.
     */
    protected String[] arrayAddress;
    private CustomEditText edtNumberCard;
    private CustomEditText edtCVV;
    private CustomEditText edtHolderName;
    private ImageView ivCardType;
    /**
     * Form values: the text watchers and isValidate keep the first three in step with their
     * fields, while mScanReference and mCardType are set only from the arguments.
     */
    private String mNumberCard = "", mCVV = "", mScanReference = "", mHolderName = "", mCardType = "";
    /**
     * Set just before the 3-D Secure activity starts; while it is true, bindDataOnViews leaves the
     * form alone. onResume clears it only after calling bindDataOnViews, so the resume that
     * follows that activity does not refill anything.
     */
    private boolean isPaymentByWebsite = false;
    private CustomButton btnExpiryDate, btnConfirm;
    private CustomTextView lblOriginatingCurrency;
    private CustomTextView lblValueAmount;
    private CustomButton btnScanAgain;
    private DatePickerDialog mDatePickerDialog;
    private CustomButton btnBillingAddress;
    private CustomButton btnAddAddress;
    /**
     * Request code for the 3-D Secure activity, matched in onActivityResult for both the OK and
     * the CANCELED result.
     */
    public static int REQUEST_CODE_CHECK_3D_CARD = 121;
    @SuppressWarnings("unused")
    private String mobileMarketPrice = "", mobileMarketId = "";
    /**
     * mYear holds the full four-digit year and mMonth a month from 1 to 12, as fillExpiryDate and
     * onDateSet store them; mDay is only read when the picker is built.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Billing address sent with the payment: the first stored one by default, replaced when the
     * user picks another in the address dialog.
     */
    private AddShippingAddressRequest addShippingAddressRequest;
    private ArrayList<AddShippingAddressRequest> listAddShippingAddressRequests;
    /**
     * Last process-payment reply, kept so that a success confirmed later by the status check can
     * still be passed to saveTransactionSendTopup.
     */
    private ProcessPaymentResponse mProcessPaymentResponse;
    /**
     * True from the moment a process-payment request is sent until it answers or fails; onFailure
     * uses it to record an INVALID payment only when a payment request was pending.
     */
    private boolean isProcessPayment = false;
    protected int indexAddress = 0;
    /**
     * Failure text with the amount and currency already filled in, built in bindDataOnViews and
     * shown by onFailureSendTopUp.
     */
    private String messageTopupFail;
    /**
     * Set by the failure callbacks; onRelease clears it once it has actually run, and onResume
     * calls onRelease again while it is still set.
     */
    private boolean isFailureProcess = false;

    //----------------------------------------------------------------------------------------------
    // Instance
    //----------------------------------------------------------------------------------------------
    public static CreditCardPaymentFragment getInstance() {
        // Creates the fragment lazily and returns the same object until onRemove clears the field,
        // so arguments set on it are read by that object's next onCreateView.
        if (instance == null) {
            instance = new CreditCardPaymentFragment();
        }
        return instance;
    }

    //----------------------------------------------------------------------------------------------
    // Entry Point
    //----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied. The three
        // setup calls must run in this order, because listeners and data both need the views that
        // initViews looks up.
        View view = inflater.inflate(R.layout.fragment_credit_card_payment, null);
        initViews(view);
        addListenerForViews();
        bindDataOnViews();
        return view;
    }

    @Override
    public void initViews(View view) {
        edtNumberCard = (CustomEditText) view.findViewById(R.id.edtNumberCard);
        // The number field is read-only and only shows the scanned number; its watcher still
        // formats any text that setText puts in.
        edtNumberCard.setEnabled(false);
        edtCVV = (CustomEditText) view.findViewById(R.id.edtCVV);
        edtHolderName = (CustomEditText) view.findViewById(R.id.edtHolderName);
        btnExpiryDate = (CustomButton) view.findViewById(R.id.btnExpiryDate);
        btnConfirm = (CustomButton) view.findViewById(R.id.btnConfirm);
        ivCardType = (ImageView) view.findViewById(R.id.ivCardType);
        lblOriginatingCurrency = (CustomTextView) view.findViewById(R.id.lblOriginatingCurrency);
        lblValueAmount = (CustomTextView) view.findViewById(R.id.lblValueAmount);
        btnScanAgain = (CustomButton) view.findViewById(R.id.btnScanAgain);

        btnBillingAddress = (CustomButton) view.findViewById(R.id.btnBillingAddress);
        btnAddAddress = (CustomButton) view.findViewById(R.id.btnAddAddress);
    }

    @Override
    public void addListenerForViews() {
        // Only the number field listens for the IME Next action, while all three fields hide the
        // keyboard when they lose focus.
        edtNumberCard.setOnEditorActionListener(this);
        edtNumberCard.setOnFocusChangeListener(this);
        edtCVV.setOnFocusChangeListener(this);
        edtHolderName.setOnFocusChangeListener(this);
        edtNumberCard.addTextChangedListener(textWatcherForNumberCard);
        edtCVV.addTextChangedListener(textWatcherForCVV);
        edtHolderName.addTextChangedListener(textWatcherForHolderName);
        btnExpiryDate.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnScanAgain.setOnClickListener(this);
        btnBillingAddress.setOnClickListener(this);
        btnAddAddress.setOnClickListener(this);
    }

    @SuppressWarnings({ "WrongConstant", "deprecation" })
    @Override
    public void bindDataOnViews() {
        // Fills the form once per set of arguments. The bundle is cleared after reading, so a
        // later call from onResume finds no card type and leaves the fields and flags as they are.
        Bundle bundle = getArguments();
        if (bundle != null && !isPaymentByWebsite) {
            // The card type, number, name, CVV, expiry and scan reference all come from the
            // arguments. A missing card type skips the whole block, including the address load and
            // the reset of the payment flags.
            if (bundle.getString("creditCardType") != null) {
                mCardType = bundle.getString("creditCardType");
                // Only VISA and MASTER_CARD get a logo; any other type hides the image, and
                // INVISIBLE keeps its space in the layout.
                if(mCardType.equalsIgnoreCase("VISA")) {
                    ivCardType.setBackgroundResource(R.drawable.ic_visa_card);
                } else if(mCardType.equalsIgnoreCase("MASTER_CARD")) {
                    ivCardType.setBackgroundResource(R.drawable.ic_master_card);
                } else {
                    ivCardType.setVisibility(ImageView.INVISIBLE);
                }

                String expiryDate = bundle.getString("expiryDate");
                fillExpiryDate(expiryDate);
                mNumberCard = bundle.getString("creditCardNumber");
                // setText runs the watchers added earlier in addListenerForViews, so mNumberCard,
                // mHolderName and mCVV end up holding the text the fields actually show, e.g. the
                // trimmed name.
                edtNumberCard.setText(mNumberCard);
                mHolderName = bundle.getString("cardName");
                edtHolderName.setText(mHolderName.trim());
                mCVV = bundle.getString("cvv");
                edtCVV.setText(mCVV);
                mScanReference = bundle.getString("cardScanReference");
                // Cleared so that this branch cannot fill the form again on the next resume.
                bundle.clear();
                String originatingCurrency = Utils.getSavedPreferenceWithKey(
                        getActivity(), "originatingCurrency", "");
                lblOriginatingCurrency.setText(" " + originatingCurrency);
                String amount = Utils.getSavedPreferenceWithKey(getActivity(),
                        "amount", "");
                lblValueAmount.setText(" " + amount);
                // Resets lastHistoryId and drops any earlier date picker, so the picker is rebuilt
                // starting from the new expiry date.
                lastHistoryId = -1;
                mDatePickerDialog = null;
                btnConfirm.setClickable(true);
                String amountTopup = amount + " " + originatingCurrency;
                // The amount and currency are joined as text, e.g. amount 10 and currency USD give
                // "10 USD", which is then formatted into the failure message.
                messageTopupFail = String.format(getString(R.string.text_message_topup_fail), amountTopup);
                getAllBillingAddressIntoApp();
                isProcessPayment = false;
                htmlPage = "";
            }
        }
    }

    /**
     * Loads the stored billing addresses, builds the picker labels and selects the first address.
     * When none are stored, it shows a prompt whose OK button opens the add-address screen.
     */
    public void getAllBillingAddressIntoApp() {
        DatabaseOpenHelper dbHandler = new DatabaseOpenHelper(getActivity());
        listAddShippingAddressRequests = dbHandler.getListBillingAddress();
        if (listAddShippingAddressRequests != null && listAddShippingAddressRequests.size() > 0) {
            arrayAddress = new String[listAddShippingAddressRequests.size()];
            int i = 0;
            for (AddShippingAddressRequest addShippingAddressRequest : listAddShippingAddressRequests) {
                if(addShippingAddressRequest != null) {
                    arrayAddress[i] = addShippingAddressRequest.getNickName().trim().toUpperCase();
                    i++;
                }
            }
            // The first stored address becomes the default selection and its label is shown on the
            // button.
            addShippingAddressRequest = listAddShippingAddressRequests.get(0);
            btnBillingAddress.setText(addShippingAddressRequest.getNickName().trim().toUpperCase());
        } else {
            showMessageRequestDialog(getActivity(), getString(R.string.text_can_add_address));
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void showMessageRequestDialog(Context mContext, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getResources().getString(R.string.text_title_message));
        builder.setMessage(message);
        builder.setPositiveButton(mContext.getResources().getString(R.string.text_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        dialog.dismiss();
                        Utils.hideSoftKeyboard(getActivity());

                        AddAddressFragment addAddressFragment = AddAddressFragment.getInstance();
                        Utils.addFragmentAvoidDuplicate(R.id.root_layout, getActivity().getSupportFragmentManager(), addAddressFragment, "AddAddressFragment", null);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before isPaymentByWebsite is cleared, so a return from the 3-D Secure page does not
        // refill the form.
        bindDataOnViews();
        isPaymentByWebsite = false;
        // A top-up result received while paused is applied here, once. Any StepFourFragment
        // already present is removed and its instance cleared before navigating again.
        if(mTopupResponse != null) {
            StepFourFragment stepFourFragment = (StepFourFragment) getActivity().getSupportFragmentManager().findFragmentByTag("StepFourFragment");
            if(stepFourFragment != null) {
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.remove(stepFourFragment);
                stepFourFragment.onRemove();
                transaction.commit();
            }
            navigateStepFinal(mTopupResponse);
        }
        // A failure that arrived while the fragment was paused could not release the flow, because
        // onRelease acts only while resumed, so it is retried here.
        if(isFailureProcess) {
            onRelease();
        }
    }

    /**
     * Splits on the last slash and reads a month and a two-digit year, e.g. "08 / 27" gives mMonth
     * 8 and mYear 2027. Text of any other length than 7 is ignored, and non-numeric parts throw
     * NumberFormatException.
     */
    private void fillExpiryDate(String expiryDate) {
        if (expiryDate.length() == 7) {
            int index = expiryDate.lastIndexOf("/");
            mMonth = Integer.parseInt(expiryDate.substring(0, index)
                    .trim());

            int mYearCard = Integer.parseInt(expiryDate
                    .substring(index + 1, expiryDate.length())
                    .trim());

            mYear = mYearCard + 2000;
            updateDateTime();
        }

    }

    /**
     * Reuses a picker built earlier, so the date last chosen stays selected. A new picker has
     * today as its minimum date, which blocks choosing a past month.
     */
    private void showDateTimePickerDialog(View v) {
        if (mDatePickerDialog != null) {
            mDatePickerDialog.show();
        } else {
            mDatePickerDialog = customDatePicker();
            mDatePickerDialog.getDatePicker().setMinDate(new Date().getTime());
            mDatePickerDialog.show();
        }
    }

    private DatePickerDialog customDatePicker() {
        // Opens at mYear, mMonth and mDay and reports the chosen date to onDateSet.
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, mYear,
                mMonth, mDay);
        // Hide day in DatePicker
        @SuppressWarnings("deprecation")
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Before Lollipop the day spinner is found by reflection on the private fields of the
        // dialog and its picker. From Lollipop on, or when reflection throws, it is looked up by
        // the system id "day".
        if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP) {
            try {
                Field[] datePickerDialogFields = dpd.getClass()
                        .getDeclaredFields();
                for (Field datePickerDialogField : datePickerDialogFields) {
                    if (datePickerDialogField.getName().equals("mDatePicker")
                            || datePickerDialogField.getName().equals("mDaySpinner")) {
                        datePickerDialogField.setAccessible(true);
                        DatePicker datePicker = (DatePicker) datePickerDialogField
                                .get(dpd);
                        // Searches the declared fields of the matched field's type for one named
                        // mDayPicker or mDaySpinner, then hides that view on the instance read
                        // from the dialog.
                        Field[] datePickerFields = datePickerDialogField.getType()
                                .getDeclaredFields();
                        for (Field datePickerField : datePickerFields) {
                            if ("mDayPicker".equals(datePickerField.getName())
                                    || "mDaySpinner".equals(datePickerField.getName())) {
                                datePickerField.setAccessible(true);
                                Object dayPicker = datePickerField.get(datePicker);
                                ((View) dayPicker).setVisibility(View.GONE);
                            }
                        }
                    }

                }
            } catch (Exception ex) {
                // Any reflection error falls back to the same id lookup used on Lollipop and
                // later.
                dpd.getDatePicker()
                        .findViewById(Resources.getSystem().getIdentifier("day", "id", "android"))
                        .setVisibility(View.GONE);

            }
        } else {
            dpd.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);

        }
        return dpd;
    }

    // Show the expiry date as "MM / YY"
    private void updateDateTime() {
        // Subtracting 2000 yields two digits only for years 2000 to 2099; for example, 2027 and
        // month 8 give "08 / 27".
        String mYearCard = String.valueOf(mYear - 2000);
        String mMonthCard;
        if (mMonth < 10)
            mMonthCard = "0" + mMonth;
        else
            mMonthCard = String.valueOf(mMonth);

        btnExpiryDate.setText(mMonthCard + " / " + mYearCard);
    }

    /**
     * Groups the number into four blocks of four digits separated by single spaces, making 19
     * characters in all, which is the length isValidate requires.
     */
    private TextWatcher textWatcherForNumberCard = new TextWatcher() {
        String beforeNumberCard = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Keeps the old text so that afterTextChanged can tell growth from deletion; deletions
            // are left unformatted.
            beforeNumberCard = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String numberCard = s.toString();

            if (numberCard.length() > beforeNumberCard.length()) {
                // At lengths 4, 9 and 14 a block of four digits is complete, so a space is
                // appended, e.g. "1234" becomes "1234 ". setText runs this watcher again; it then
                // sees length 5 ending in a space and changes nothing.
                if (numberCard.length() == 4 || numberCard.length() == 9
                        || numberCard.length() == 14) {
                    if (!String.valueOf(numberCard.charAt(numberCard.length() - 1)).equalsIgnoreCase(" ")){
                        StringBuilder numberCardSB = new StringBuilder(numberCard);
                        numberCardSB.append(" ");
                        edtNumberCard.setText(numberCardSB.toString());
                        edtNumberCard.setSelection(edtNumberCard.length());
                    }

                } else if (numberCard.length() == 5 || numberCard.length() == 10
                        || numberCard.length() == 15) {
                    if (!String.valueOf(numberCard.charAt(numberCard.length() - 1)).equalsIgnoreCase(" ")){
                        StringBuilder numberCardSB = new StringBuilder(numberCard);
                        numberCardSB.insert(numberCard.length()-1," ");
                        edtNumberCard.setText(numberCardSB.toString());
                        edtNumberCard.setSelection(edtNumberCard.length());
                    }

                } else if (!Character.isDigit(numberCard.charAt(numberCard
                        .length() - 1))) {
                    StringBuilder numberCardSB = new StringBuilder(numberCard);
                    numberCardSB.insert(numberCard.length() - 1, "");
                    edtNumberCard.setText(numberCardSB.toString());
                    edtNumberCard.setSelection(edtNumberCard.length());

                }
            }

            // Whichever branch ran, mNumberCard is read from the field after formatting, and any
            // error mark from isValidate is cleared.
            mNumberCard = edtNumberCard.getText().toString();
            edtNumberCard.setError(null);
        }
    };

    private TextWatcher textWatcherForCVV = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the field into mCVV and clears the error that isValidate set as soon as the
            // user edits.
            mCVV = edtCVV.getText().toString();

            edtCVV.setError(null);
        }
    };

    private TextWatcher textWatcherForHolderName = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirrors the field into mHolderName and clears the empty-name error on any edit.
            mHolderName = edtHolderName.getText().toString();
            edtHolderName.setError(null);
        }
    };

    /**
     * Checks every field and marks each bad one rather than stopping at the first, so several
     * errors can show at once. Focus ends on the last failing field in number, CVV, name order,
     * and the method returns false if any check fails.
     */
    private boolean isValidate(View v) {
        boolean isValid = true;

        mNumberCard = edtNumberCard.getText().toString();
        // A valid number has exactly 19 characters: digits, with spaces at indexes 4, 9 and 14, as
        // in "1234 5678 9012 3456". Any other length fails at once without scanning the
        // characters.
        if (mNumberCard.length() == 19) {
            for (int i = 0; i < mNumberCard.length(); i++) {
                if (i == 4 || i == 9 || i == 14) {
                    if (!String.valueOf(mNumberCard.charAt(i)).equalsIgnoreCase(
                            " ")) {
                        edtNumberCard.setError(""
                                + getString(R.string.text_number_card_is_invalid));
                        edtNumberCard.requestFocus();
                        edtNumberCard.setSelection(edtNumberCard.length());
                        isValid = false;
                        break;
                    }
                } else if (!Character.isDigit(mNumberCard.charAt(i))) {
                    edtNumberCard.setError(""
                            + getString(R.string.text_number_card_is_invalid));
                    edtNumberCard.requestFocus();
                    edtNumberCard.setSelection(edtNumberCard.length());
                    isValid = false;
                    break;
                }
            }
        } else {
            edtNumberCard.setError(""
                    + getString(R.string.text_number_card_is_invalid));
            edtNumberCard.requestFocus();
            edtNumberCard.setSelection(edtNumberCard.length());
            isValid = false;
        }

        mCVV = edtCVV.getText().toString();
        if (mCVV.isEmpty()) {
            edtCVV.setError(getString(R.string.text_cvv_cannot_be_empty));
            edtCVV.requestFocus();
            edtCVV.setSelection(edtCVV.length());
            isValid = false;
        } else if (mCVV.length() < 3) {
            edtCVV.setError(getString(R.string.text_cvv_is_invalid));
            edtCVV.requestFocus();
            edtCVV.setSelection(edtCVV.length());
            isValid = false;
        }

        mHolderName = edtHolderName.getText().toString();
        if (mHolderName.isEmpty()) {
            edtHolderName
                    .setError(getString(R.string.text_card_holder_name_can_not_be_empty));
            edtHolderName.requestFocus();
            edtHolderName.setSelection(edtHolderName.length());
            isValid = false;
        }
        // An empty expiry date is reported in a dialog rather than as a field error.
        if (btnExpiryDate.getText().toString().isEmpty()) {
            Utils.showMessageDialog(getActivity(), getString(R.string.text_error_scan_expiry_date));
            isValid = false;
        }
        return isValid;
    }

    @SuppressWarnings("SameParameterValue")
    private void sendTopUpOfPayment(String transactionId) {
        if (Utils.isConnectedToInternet(getActivity())) {
            AirtimeTopUpController airtimeTopUpController = AirtimeTopUpController.getInstance(getActivity());
            airtimeTopUpController.setAirtimeTopUpListener(this);
            airtimeTopUpController.sendTopUp(getActivity(), true, getTopupRequest(transactionId, mobileMarketPrice,
                    mobileMarketId, Utils.getSavedPreferenceWithKey(getActivity(), "productId", "")),
                    getString(R.string.text_dialog_message_send_topup), true);
        } else {
            Utils.showNetworkConnectedIsFail(getActivity());
        }
    }

    private String htmlPage;
    /**
     * Saves the transaction id to preferences so onActivityResult can read it back, decodes the
     * Base64 page as UTF-8, and starts the 3-D Secure activity with it as the "html" extra. A
     * missing, empty or "null" page leaves htmlPage as it was, and bindDataOnViews resets it to
     * empty.
     */
    private void confirmThreeCardInfo(String transactionId, String secure3D) {
        if (Utils.isConnectedToInternet(getActivity())) {
            Utils.savePreferenceWithKey(getActivity(), "transactionID", transactionId);
            try {
                if (secure3D != null && !secure3D.isEmpty() && !secure3D.equalsIgnoreCase("null")) {
                    byte[] secure3DHTMLEncodeByte = Base64.decode(secure3D, Base64.DEFAULT);
                    htmlPage = new String(secure3DHTMLEncodeByte, "UTF-8");
                }
                // Set before the activity starts, so the resume that follows its return does not
                // treat the arguments as new.
                isPaymentByWebsite = true;
                Intent secure3DCardConfirmIntent = new Intent(getActivity(), Secure3DCardConfirmActivity.class);
                secure3DCardConfirmIntent.putExtra("html", htmlPage);
                startActivityForResult(secure3DCardConfirmIntent, REQUEST_CODE_CHECK_3D_CARD);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, e.getMessage());
                btnConfirm.setClickable(true);
            }
        } else {
            Utils.showNetworkConnectedIsFail(getActivity());
            btnConfirm.setClickable(true);
        }
    }

    /**
     * Asks for the result of the 3-D Secure step using the transaction id saved in
     * confirmThreeCardInfo; the reply is handled in onSuccessCheckPaymentStatus or
     * onFailureCheckPaymentStatus.
     */
    private void checkPaymentStatusOfProcessPayment(String transactionID) {
        if (Utils.isConnectedToInternet(getActivity())) {
            AirtimeTopUpController airtimeTopUpController = AirtimeTopUpController.getInstance(getActivity());
            airtimeTopUpController.setAirtimeTopUpListener(this);
            airtimeTopUpController.checkPaymentStatus(getActivity(), getCheckPaymentStatusRequest(transactionID, ""),
                    getString(R.string.text_dialog_message_check_secure_3d), true);
        } else {
            Utils.showNetworkConnectedIsFail(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHECK_3D_CARD) {
            if (Utils.isConnectedToInternet(getActivity())) {
                checkPaymentStatusOfProcessPayment(Utils.getSavedPreferenceWithKey(getActivity(), "transactionID", ""));
            } else {
                Utils.showNetworkConnectedIsFail(getActivity());
                btnConfirm.setClickable(true);
            }
        } else if(resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_CHECK_3D_CARD) {
            cancelThePaymentTopup();
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void navigateStepFinal(TopupResponse topupResponse) {
        // A status of "0" counts as success only when mTransactionDetail is also set. In that case
        // the transaction is saved and StepFourFragment receives the detail under
        // "transaction_detail".
        if(topupResponse != null && topupResponse.getStatus().equalsIgnoreCase("0") && mTransactionDetail != null) {
            saveTransactionTopupSuccess();
            Bundle argument = new Bundle();
            argument.putParcelable("transaction_detail", mTransactionDetail);
            StepFourFragment stepFourFragment = StepFourFragment.getInstance();
            stepFourFragment.setArguments(argument);
            Utils.addFragmentAvoidDuplicate(R.id.root_layout, getActivity().getSupportFragmentManager(), stepFourFragment, "StepFourFragment", argument);
        } else {
            if(topupResponse != null) {
                // Show the message; release the flow on technical errors
                Utils.showMessageDialog(getActivity(), topupResponse.getMessageInfo());
                // Each technical error code matching the message code, compared
                // case-insensitively, calls onRelease.
                for (String errorCode : WebserviceResponseCodeInterface.TechnicalErrors) {
                    if (topupResponse.getMessageCode().equalsIgnoreCase(errorCode)) {
                        onRelease();
                    }
                }
            }
        }
        // Handled once: a later resume does not save, report and show it again.
        mTopupResponse = null;
    }

    @SuppressWarnings("ConstantConditions")
    private void onRelease() {
        // Removes this fragment and steps three and two in one transaction and clears their shared
        // instances, so a new attempt builds new fragments. It runs only while resumed, because
        // committing after the state is saved throws; otherwise isFailureProcess stays set and
        // onResume retries.
        if(isResumed()) {
            StepTwoFragment stepTwoFragment = StepTwoFragment.getInstance();
            StepThreeFragment stepThreeFragment = StepThreeFragment.getInstance();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            transaction.remove(this);
            transaction.remove(stepThreeFragment);
            transaction.remove(stepTwoFragment);
            onRemove();
            stepThreeFragment.onRemove();
            stepTwoFragment.onRemove();
            transaction.commit();
            isFailureProcess = false;
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void onBackPress() {
        // Removes the shared instance, which is this fragment while the field has not been
        // cleared. commit only schedules the removal, and onRemove then clears the field.
        CreditCardPaymentFragment creditCardPaymentFragment = getInstance();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.remove(creditCardPaymentFragment);
        transaction.commit();
        onRemove();
    }

    public void onRemove() {
        // Only clears the static reference; the caller's transaction removes the fragment itself.
        instance = null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isFocus = false;
        if (v == edtNumberCard) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                edtCVV.requestFocus();
                edtCVV.setSelection(edtCVV.length());
                isFocus = true;
            }
        } else if (v == edtCVV) {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                edtHolderName.requestFocus();
                edtHolderName.setSelection(edtHolderName.length());
                isFocus = true;
            }
        }
        return isFocus;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hides the keyboard when a listened field loses focus, using that field's window token.
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // DatePicker months run from 0 to 11, so one is added to match the 1-to-12 mMonth that
        // updateDateTime and fillExpiryDate use; the day is ignored.
        mYear = year;
        mMonth = monthOfYear;
        mMonth += 1;
        updateDateTime();
    }

    @Override
    public void onClick(View v) {
        if (v == btnExpiryDate) {
            showDateTimePickerDialog(v);
        } else if (v == btnConfirm) {
            // Disabled at once to block a second tap. Each path in this branch that stops before a
            // payment request is sent enables the button again.
            btnConfirm.setClickable(false);
            if (isValidate(v)) {
                // A payment needs a selected address and a non-empty stored list; without them the
                // add-address prompt shows.
                if (addShippingAddressRequest != null && listAddShippingAddressRequests != null && listAddShippingAddressRequests.size() > 0) {
                    processPaymentByCreditCard(addShippingAddressRequest);
                } else {
                    showMessageRequestDialog(getActivity(), getString(R.string.text_can_add_address));
                    btnConfirm.setClickable(true);
                }
            } else {
                btnConfirm.setClickable(true);
            }
        } else if (v == btnScanAgain) {
            scanAgainCreditCard();
        } else if (v == btnAddAddress) {
            Utils.hideSoftKeyboard(getActivity());
            AddAddressFragment addAddressFragment = AddAddressFragment.getInstance();
            Utils.addFragmentAvoidDuplicate(R.id.root_layout, getActivity().getSupportFragmentManager(), addAddressFragment, "AddAddressFragment", null);
        } else if (v == btnBillingAddress) {
            showListShippingAddress(v);
        }
    }

    /**
     * Builds a list dialog from arrayAddress. Picking an item changes the selection, while closing
     * the dialog without a pick changes nothing.
     */
    protected void showListShippingAddress(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        builder.setTitle(getString(R.string.text_select_shipping_address));
        builder.setItems(arrayAddress,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picked address is the one sent; its nickname shows on the button.
                        indexAddress = which;
                        addShippingAddressRequest = listAddShippingAddressRequests.get(which);
                        btnBillingAddress.setText(arrayAddress[which]);
                    }

                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Acts only when StepThreeFragment is present: it first removes this fragment, then asks step
     * three to scan again. Without step three the tap does nothing.
     */
    private void scanAgainCreditCard() {
        StepThreeFragment stepThreeFragment = (StepThreeFragment) getActivity().getSupportFragmentManager().findFragmentByTag("StepThreeFragment");
        if(stepThreeFragment != null) {
            onBackPress();
            stepThreeFragment.scanCreditCard();
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void processPaymentByCreditCard(AddShippingAddressRequest addShippingAddressRequest) {
        if (Utils.isConnectedToInternet(getActivity())) {
            // Marks a payment request as pending for onFailure, and keeps Confirm disabled while
            // the request runs.
            isProcessPayment = true;
            btnConfirm.setClickable(false);
            Utils.hideSoftKeyboard(getActivity());
            String sessionKey = Utils.getSavedPreferenceWithKey(getActivity(), "sessionKey", "");
            String numberCard = edtNumberCard.getText().toString().replace(" ", "");
            String cvv = edtCVV.getText().toString();
            String expireDate = btnExpiryDate.getText().toString().replace(" ", "");
            String holderName = edtHolderName.getText().toString();
            String cardType = "";
            // VISA and MASTER_CARD map to "Visa" and "MasterCard"; any other type is sent as an
            // empty string.
            if(mCardType.equalsIgnoreCase("VISA")) {
                cardType = "Visa";
            } else if(mCardType.equalsIgnoreCase("MASTER_CARD")) {
                cardType = "MasterCard";
            }
            // A short-lived WebView supplies the device's browser user agent for the request and
            // is destroyed right after.
            WebView webView = new WebView(getActivity());
            WebSettings webSettings = webView.getSettings();
            String httpUserAgent = webSettings.getUserAgentString();
            webView.destroy();
            AirtimeTopUpController airtimeTopUpController = AirtimeTopUpController.getInstance(getActivity());
            airtimeTopUpController.setAirtimeTopUpListener(this);
            airtimeTopUpController.processPayment(getActivity(), getProcessPaymentRequest(sessionKey,
                            numberCard, cvv, expireDate, holderName, mScanReference, httpUserAgent, cardType,
                            addShippingAddressRequest),
                    getString(R.string.text_dialog_message_payment_process), true);
        } else {
            Utils.showNetworkConnectedIsFail(getActivity());
            btnConfirm.setClickable(true);
        }
    }

    /**
     * Left empty; results are acted on in the typed callbacks below.
     */
    @SuppressWarnings("unused")
    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          String responseBody) {

    }

    @SuppressWarnings("SameParameterValue")
    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseBody, Throwable error) {
        // On a network-level failure, records an INVALID payment only if a payment request was
        // pending, then re-enables Confirm and releases the flow.
        if (isProcessPayment) {
            saveTransactionProcessPayment(StatusPaymentProcess.INVALID, "", mobileMarketPrice, mobileMarketId, Utils.getSavedPreferenceWithKey(getActivity(), "productId", ""));
            isProcessPayment = false;
        }
        Utils.showNetworkConnectedIsFail(getActivity());
        btnConfirm.setClickable(true);
        onRelease();
    }

    @Override
    public void onFinish() {

    }

    @SuppressWarnings("unused")
    @Override
    public void onSuccessListProductTopup(ProductTopUpMetaData productTopUpMetaData) {
    }

    @SuppressWarnings("unused")
    @Override
    public void onFailureListProductTopup(String status, String messageCode,
                                          String messageInfo) {

    }

    @Override
    public void onSuccessCheckPaymentStatus(CheckPaymentStatusResponse checkPaymentStatusResponse) {
        // A null response does nothing. PAYMENT_SUCCESS records and sends the top-up with the
        // checked transaction id, and AUTHENTICATING opens the 3-D Secure page again.
        // PAYMENT_REFUSED or INVALID shows a message and releases the flow, and any other status
        // only re-enables Confirm.
        if (checkPaymentStatusResponse != null) {
            if (checkPaymentStatusResponse.getBody().getStatus()
                    .equalsIgnoreCase(StatusPaymentProcess.PAYMENT_SUCCESS)) { // SUCCESS
                saveTransactionProcessPayment(StatusPaymentProcess.PAYMENT_SUCCESS, checkPaymentStatusResponse.getBody().getTransactionID(), mobileMarketPrice,
                        mobileMarketId, Utils.getSavedPreferenceWithKey(getActivity(), "productId", ""));
                // Uses the kept process-payment reply, because this response is of a different
                // type.
                saveTransactionSendTopup(mProcessPaymentResponse);
                sendTopUpOfPayment(checkPaymentStatusResponse.getBody().getTransactionID());
            } else if (checkPaymentStatusResponse.getBody().getStatus()
                    .equalsIgnoreCase(StatusPaymentProcess.AUTHENTICATING)) { // WEBSITE
                saveTransactionProcessPayment(StatusPaymentProcess.AUTHENTICATING, "", mobileMarketPrice, mobileMarketId, Utils.getSavedPreferenceWithKey(getActivity(), "productId", ""));
                confirmThreeCardInfo(checkPaymentStatusResponse.getBody().getTransactionID(), checkPaymentStatusResponse.getBody().getSecure3D());
            } else if (checkPaymentStatusResponse.getBody().getStatus()
                    .equalsIgnoreCase(StatusPaymentProcess.PAYMENT_REFUSED) ||
                    checkPaymentStatusResponse.getBody().getStatus()
                            .equalsIgnoreCase(StatusPaymentProcess.INVALID)) { // CANCEL
                Utils.showMessageDialog(getActivity(), getString(R.string.text_your_payment_3d_not_completed));
                onRelease();
                btnConfirm.setClickable(true);
            } else {
                btnConfirm.setClickable(true);
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onFailureCheckPaymentStatus(String status, String messageCode,
                                            String messageInfo) {
        // On a technical error Confirm stays disabled, since the flow is being released. Other
        // errors show the server message or the fallback text and re-enable the button.
        isFailureProcess = true;
        if (isCheckErrorTechnical(messageCode)) {
            Utils.showMessageDialog(getActivity(), getString(R.string.text_error_checking_3d_secure_card));
        } else {
            showMessageInfo(getActivity(), messageCode, messageInfo, getString(R.string.text_error_checking_3d_secure_card));
            btnConfirm.setClickable(true);
        }
        onRelease();
    }

    @Override
    public void onSuccessSendTopUp(TopupResponse topupResponse) {
        // Kept so that onResume can apply a reply that comes while the fragment is paused;
        // navigateStepFinal clears it after use.
        mTopupResponse = topupResponse;
        if(isResumed()) {
            navigateStepFinal(topupResponse);
        }
    }

    @Override
    public void onFailureSendTopUp(String status, String messageCode, String messageInfo, TopupResponse topupResponse) {
        isFailureProcess = true;
        if(isCheckErrorTechnical(messageCode)) {
            Utils.showMessageDialog(getActivity(), messageTopupFail);
        } else {
            showMessageInfo(getActivity(), messageCode, messageInfo, messageTopupFail);
            btnConfirm.setClickable(true);
            // A refund is recorded only for non-technical errors whose payment info reports
            // REFUNDED.
            if(topupResponse.getBody() != null && topupResponse.getBody().getPaymentInfo() != null && topupResponse.getBody().getPaymentInfo().getStatus().equalsIgnoreCase(StatusPaymentProcess.REFUNDED)) {
                saveTransactionRefundSuccess();
            }
        }
        onRelease();
    }

    @Override
    public void onSuccessProcessPayment(ProcessPaymentResponse processPaymentResponse) {
        // Clears the pending flag because the request has answered, and keeps the reply for a
        // status-check success that may come later.
        isProcessPayment = false;
        mProcessPaymentResponse = processPaymentResponse;
        if (processPaymentResponse != null) {
            if (processPaymentResponse.getBody().getStatus()
                    .equalsIgnoreCase(StatusPaymentProcess.PAYMENT_SUCCESS)) { // SUCCESS
                saveTransactionProcessPayment(StatusPaymentProcess.PAYMENT_SUCCESS, processPaymentResponse.getBody().getTransactionID(), mobileMarketPrice,
                        mobileMarketId, Utils.getSavedPreferenceWithKey(getActivity(), "productId", ""));
                saveTransactionSendTopup(processPaymentResponse);
                sendTopUpOfPayment(processPaymentResponse.getBody().getTransactionID());
            } else if (processPaymentResponse.getBody().getStatus()
                    .equalsIgnoreCase(StatusPaymentProcess.AUTHENTICATING)) { // WEBSITE
                // The AUTHENTICATING record is saved without a transaction id; the id goes only to
                // confirmThreeCardInfo.
                saveTransactionProcessPayment(StatusPaymentProcess.AUTHENTICATING, "", mobileMarketPrice, mobileMarketId, Utils.getSavedPreferenceWithKey(getActivity(), "productId", ""));
                confirmThreeCardInfo(processPaymentResponse.getBody().getTransactionID(), processPaymentResponse.getBody().getSecure3D());
            } else if (processPaymentResponse.getBody().getStatus()
                    .equalsIgnoreCase(StatusPaymentProcess.PAYMENT_REFUSED) ||
                    processPaymentResponse.getBody().getStatus()
                            .equalsIgnoreCase(StatusPaymentProcess.INVALID)) { // CANCEL
                Utils.showMessageDialog(getActivity(), getString(R.string.text_your_payment_3d_not_completed));
                onRelease();
                btnConfirm.setClickable(true);
            } else {
                btnConfirm.setClickable(true);
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void onFailureProcessPayment(String status, String messageCode,
                                        String messageInfo) {
        // Records an INVALID payment before any message shows. Confirm stays disabled on technical
        // errors, and onRelease runs in every case.
        isFailureProcess = true;
        isProcessPayment = false;
        saveTransactionProcessPayment(StatusPaymentProcess.INVALID, "", mobileMarketPrice, mobileMarketId, Utils.getSavedPreferenceWithKey(getActivity(), "productId", ""));
        Log.d(TAG, status + " - " + messageCode + " - " + messageInfo);
        if (isCheckErrorTechnical(messageCode)) {
            Utils.showMessageDialog(getActivity(), getString(R.string.text_error_processing_payment));
        } else {
            showMessageInfo(getActivity(), messageCode, messageInfo, getString(R.string.text_error_processing_payment));
            btnConfirm.setClickable(true);
        }
        onRelease();
    }

    @SuppressWarnings("unused")
    @Override
    public void onSuccessGetMobileRechargeVersion(MobileRechargeVersionResponse mobileRechargeVersionResponse) {
        //nothing todo
    }

    /**
     * Removes this fragment, steps two and three and AddAddressFragment in one transaction, and
     * clears all their shared instances. this and getInstance() are the same object while the
     * shared instance is set, so calling onRemove on both clears the static field either way.
     */
    @SuppressWarnings("ConstantConditions")
    private void cancelThePaymentTopup() {
        StepTwoFragment stepTwoFragment = StepTwoFragment.getInstance();
        StepThreeFragment stepThreeFragment = StepThreeFragment.getInstance();
        CreditCardPaymentFragment creditCardPaymentFragment = getInstance();
        AddAddressFragment addAddressFragment = AddAddressFragment.getInstance();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.remove(this);
        transaction.remove(stepThreeFragment);
        transaction.remove(stepTwoFragment);
        transaction.remove(creditCardPaymentFragment);
        transaction.remove(addAddressFragment);
        onRemove();
        addAddressFragment.onRemove();
        creditCardPaymentFragment.onRemove();
        stepThreeFragment.onRemove();
        stepTwoFragment.onRemove();
        transaction.commit();
    }
}
