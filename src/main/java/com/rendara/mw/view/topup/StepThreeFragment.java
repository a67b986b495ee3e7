/*
 * Runs the confirmation step of an airtime top-up: it shows the transaction passed in the fragment
 * arguments, prefills the sender number from the SIM, and on confirm stores payment metadata in
 * preferences and starts either a card scanner or an in-app purchase. The in-app path is a chain:
 * launchPurchaseFlowByGooglePlay sends developerPayload, onActivityResult hands the result to
 * mHelper and parses the purchase data, mPurchaseFinishedListener checks the payload and consumes,
 * and mConsumeFinishedListener sends the top-up through AirtimeTopUpController. The controller
 * reports back through onSuccessSendTopUp or onFailureSendTopUp. A result that arrives while
 * paused is kept in mTopupResponse and handled in onResume. A static singleton per step fragment
 * is cleared by onRemove so the next getInstance builds a fresh one.
 */
package com.rendara.mw.view.topup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrerex.mobile.sdk.PlatformNotSupportedException;
import com.ixrerex.mobile.sdk.ResourceNotFoundException;
import com.ixrerex.netswipe.sdk.NetswipeSDK;
import com.ixrerex.netswipe.sdk.enums.CreditCardType;
import com.rendara.mw.R;
import com.rendara.mw.controller.webservice.AirtimeTopUpController;
import com.rendara.mw.controller.webservice.AirtimeTopUpInterface;
import com.rendara.mw.controller.webservice.WebserviceResponseCodeInterface;
import com.rendara.mw.infrastructure.GenericException;
import com.rendara.mw.infrastructure.JsonParserUtils;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.Country;
import com.rendara.mw.model.ProductTopUpMetaData;
import com.rendara.mw.model.StatusPaymentProcess;
import com.rendara.mw.model.Transaction;
import com.rendara.mw.util.IabHelper;
import com.rendara.mw.util.IabResult;
import com.rendara.mw.util.Inventory;
import com.rendara.mw.util.Purchase;
import com.rendara.mw.view.model.response.CheckPaymentStatusResponse;
import com.rendara.mw.view.model.response.GooglePurchaseDataResponse;
import com.rendara.mw.view.model.response.MobileRechargeVersionResponse;
import com.rendara.mw.view.model.response.ProcessPaymentResponse;
import com.rendara.mw.view.model.response.TopupResponse;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;

/**
 * One instance is the listener for its buttons, fields, payment-dialog layouts and controller
 * callbacks, so onClick tells sources apart by comparing view references.
 */
public class StepThreeFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener, AirtimeTopUpInterface, TextWatcher {

	public static final String TAG = "StepThreeFragment";
	public static final int RC_REQUEST = 10001;
	private static final String SKU_TEST = "android.test.purchased";
	/**
	 * Shared by getInstance until onRemove sets it back to null.
	 */
	private static StepThreeFragment instance;

	private TextView txtPhoneNumber, txtOperator, txtProduct, txtLocalValue, txtAmountReceived, txtPleaseCollect;
	private EditText edtText, edtSendPhoneNumber;
	private Button btnConfirm, btnCancel;
	private Transaction objTransaction;
	private AlertDialog dialogPayment;
	private LinearLayout layoutGooglePayment, layoutCreditCard;
	private IabHelper mHelper;
	/**
	 * Loaded from the "tokenKey" preference just before a purchase; the purchase and consume
	 * listeners require the returned purchase to carry this same value.
	 */
	private String developerPayload = "";
	private NetswipeSDK sdk;
	/**
	 * While true, the purchase, inventory cleanup and top-up use SKU_TEST and a random UUID
	 * instead of the operator's market id and the purchase order id.
	 */
	private boolean isTestPurchase = true;
	/**
	 * Filled in onActivityResult once mHelper has handled the billing result; the consume listener
	 * refuses to send a top-up while it is null.
	 */
	private GooglePurchaseDataResponse googlePurchaseDataResponse;
	/**
	 * Set from the SIM country when autofilling, then overwritten whenever onTextChanged matches a
	 * dialing code.
	 */
	private String countryCodeName = "";
	private String countryCode;
	private String countryName;
    private ArrayList<Country> countries;

	/**
	 * Returns the same fragment on every call until onRemove runs.
	 */
	public static StepThreeFragment getInstance() {
		if (instance == null) {
			instance = new StepThreeFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_topup_step_three, null);
		// Views must be found before listeners are attached and data is bound. Because listeners
		// come first, text set during binding already fires onTextChanged.
		initViews(view);
		addListenerForViews();
		bindDataOnViews();
		return view;
	}

	@Override
	public void initViews(View view) {
		txtPhoneNumber = (TextView) view.findViewById(R.id.txtPhoneNumber);
		txtOperator = (TextView) view.findViewById(R.id.txtOperator);
		txtProduct = (TextView) view.findViewById(R.id.txtProduct);
		txtLocalValue = (TextView) view.findViewById(R.id.txtLocalValue);
		txtAmountReceived = (TextView) view.findViewById(R.id.txtAmountReceived);
		txtPleaseCollect = (TextView) view.findViewById(R.id.txtPleaseCollect);
		edtText = (EditText) view.findViewById(R.id.edtText);
		edtSendPhoneNumber = (EditText) view.findViewById(R.id.edtSendPhoneNumber);
		btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
	}

	@Override
	public void addListenerForViews() {

		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		edtSendPhoneNumber.setOnFocusChangeListener(this);
		edtSendPhoneNumber.addTextChangedListener(this);
		edtText.setOnFocusChangeListener(this);
	}

	@Override
	public void bindDataOnViews() {
        // Must load before autoFillPhoneDevice, since its setText fires onTextChanged, which
        // iterates this list.
        countries = Utils.getListCountry(getActivity());
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Every payment and top-up path later reads objTransaction, so confirming relies on a
			// "transaction" parcelable having been passed here.
			objTransaction = bundle.getParcelable("transaction");
			if (objTransaction != null) {
				txtPhoneNumber.setText(objTransaction.getPhoneNumber());
				txtOperator.setText(objTransaction.getOperator());
				txtProduct.setText(objTransaction.getProduct());
				txtLocalValue.setText(objTransaction.getLocalValue());
				txtAmountReceived.setText(objTransaction.getAmountReceived());
				txtPleaseCollect.setText(objTransaction.getPleaseCollect());
				autoFillPhoneDevice();
			}
		}
	}

	/**
	 * On a successful query the inventory goes to inventoryGooglePlay, which consumes any purchase
	 * already owned for the SKU. A helper disposed in onDestroy makes the callback a no-op.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			Log.d(TAG, "Query inventory finished.");
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;
			// Is it a failure?
			if (result.isFailure()) {
				Log.e(TAG, "Failed to query inventory: " + result);
			} else {
				Log.d(TAG, "Query inventory was successful.");
				inventoryGooglePlay(inv);
				Log.d(TAG, "Initial inventory query finished; enabling main UI.");
			}
		}
	};

	// Callback for when a consumption is finished
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// After a successful consumption, the top-up is sent only if the device is online, the
		// purchase payload matches developerPayload ignoring case, and purchase data was parsed.
		// If any of the three fails, the network failure message is shown.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;
			if (result.isSuccess()) {
				if (Utils.isConnectedToInternet(getActivity())
						&& purchase.getDeveloperPayload().equalsIgnoreCase(developerPayload) && googlePurchaseDataResponse != null) {
					sendTopUpByGooglePlay();
				} else {
					Utils.showNetworkConnectedIsFail(getActivity());
				}
			} else {
				Log.e("fail: ", "Error while consuming: " + result);
			}
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// First link after the purchase screen closes. A failed result shows its message, a
		// payload mismatch shows a generic purchase error, and otherwise the item is consumed.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.

			if (mHelper == null)
				return;
			if (result.isFailure()) {
				Utils.showMessageDialog(getActivity(), result.getMessage());
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				Utils.showMessageDialog(getActivity(), getString(R.string.error_purchasing));
				return;
			}

			Log.d(TAG, "Purchase successful.");

			if (result.isSuccess()) {
				Log.d(TAG, "Product item purchased.");
				// Consuming lets the same item be bought again; the flow continues in
				// mConsumeFinishedListener.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
	// We're being destroyed. It's important to dispose of the helper here!

	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "Destroying helper.");
		// Setting the field to null after dispose is what makes the late billing callbacks above
		// return early.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
		if (mHelper != null) {
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				// Runs only when mHelper claimed the result; the parsed data supplies the order id
				// that sendTopUpByGooglePlay uses outside test mode.
				googlePurchaseDataResponse = JsonParserUtils.getGooglePurchaseDataResponse(resultCode, data);
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Requires exact, case-sensitive equality, and a purchase with no payload fails. The consume
	 * listener compares ignoring case.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		// The purchase must carry the developer payload that was sent with the purchase request.
		return payload != null && payload.equals(developerPayload);
	}

	/**
	 * Removes the current singleton with a fade and clears it, so reopening this step builds a new
	 * fragment.
	 */
	public void onBackPress() {
		StepThreeFragment stepThreeFragment = StepThreeFragment.getInstance();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.remove(stepThreeFragment);
		ft.commit();
		onRemove();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// A response delivered while paused waits here. Any StepFourFragment already present is
		// removed first so navigateStepFinal adds a fresh one; navigateStepFinal then clears
		// mTopupResponse so it is handled once.
		if (mTopupResponse != null) {
			StepFourFragment stepFourFragment = (StepFourFragment) getActivity().getSupportFragmentManager().findFragmentByTag("StepFourFragment");
			if (stepFourFragment != null) {
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				ft.remove(stepFourFragment);
				stepFourFragment.onRemove();
				ft.commit();
			}
			navigateStepFinal(mTopupResponse);
		}
	}

	public void onRemove() {
		instance = null;
	}

	/**
	 * Formats the SIM line number with a space after the dialing code. If the lookup gives "+44",
	 * then "07700900123" becomes "+44 7700900123", and "+447700900123" becomes "+44 7700900123".
	 * Any other number is copied as is. Numbers of one character or fewer are ignored, and a
	 * GenericException from the lookup leaves the field empty.
	 */
	private void autoFillPhoneDevice() {
		TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumberDefault = tMgr.getLine1Number();
		String countryIso = tMgr.getSimCountryIso();
		if (phoneNumberDefault != null && phoneNumberDefault.length() > 1) {
			countryCodeName = countryIso.toUpperCase();
			try {
				String countryCode = Utils.getCountryCodeValueFromCountryCode(countryCodeName, getActivity());
				if (phoneNumberDefault.startsWith("0")) {
					edtSendPhoneNumber.setText(new StringBuilder().append(countryCode).append(" ").append(phoneNumberDefault.substring(1)));
				} else if (phoneNumberDefault.startsWith("+")) {
					edtSendPhoneNumber.setText(phoneNumberDefault.replace(countryCode, new StringBuilder().append(countryCode).append(" ").toString()));
				} else {
					edtSendPhoneNumber.setText(phoneNumberDefault);
				}
				// Puts the cursor after the prefilled text so the user can keep typing.
				edtSendPhoneNumber.setSelection(edtSendPhoneNumber.length());
			} catch (GenericException e) {
			}
		}
	}

	/**
	 * Registers this fragment on the shared controller before sending, so the result comes back to
	 * onSuccessSendTopUp or onFailureSendTopUp. The request carries the transaction id together
	 * with the operator option's market price, market id and product id.
	 */
	private void sendTopUpOfPayment(String transactionId) {
		if (Utils.isConnectedToInternet(getActivity())) {
			String mobileMarketPrice = objTransaction.getOperatorOption().getMobileMarketPrice();
			String mobileMarketId = objTransaction.getOperatorOption().getMobileMarketId();
			String productId = objTransaction.getOperatorOption().getId();
			AirtimeTopUpController airtimeTopUpController = AirtimeTopUpController.getInstance(getActivity());
			airtimeTopUpController.setAirtimeTopUpListener(this);
			airtimeTopUpController.sendTopUp(getActivity(), false, getTopupRequest(transactionId, mobileMarketPrice, mobileMarketId, productId),
					getString(R.string.text_dialog_message_send_topup), true);
		} else {
			Utils.showNetworkConnectedIsFail(getActivity());
		}
	}

	/**
	 * Shares the keys "amount", "senderMsisdn" and "freeSMS" with the Google Play variant, so the
	 * last run wins. "productId" is written only here and is left untouched by the other path.
	 */
	private void saveMetaDataToSendTopUpByCreditCard() {
		// The price arrives as text, and the literal string "null" marks a missing value, so
		// nothing is stored for it.
		if (!objTransaction.getOperatorOption().getRetailPrice().equalsIgnoreCase("null")) {
			Utils.savePreferenceWithKey(getActivity(), "amount", objTransaction.getOperatorOption().getRetailPrice());
		}
		Utils.savePreferenceWithKey(getActivity(), "senderMsisdn", edtSendPhoneNumber.getText().toString());
		Utils.savePreferenceWithKey(getActivity(), "freeSMS", edtText.getText().toString());
		if (objTransaction.getOperatorOption().getId() != null && !objTransaction.getOperatorOption().getId().equalsIgnoreCase("null")) {
			Utils.savePreferenceWithKey(getActivity(), "productId", objTransaction.getOperatorOption().getId());
		}
	}

	private void saveMetaDataToSendTopUpByGooglePlay() {
		if (!objTransaction.getOperatorOption().getMobileMarketPrice().equalsIgnoreCase("null")) {
			Utils.savePreferenceWithKey(getActivity(), "amount", objTransaction.getOperatorOption().getMobileMarketPrice());
		}
		Utils.savePreferenceWithKey(getActivity(), "senderMsisdn", edtSendPhoneNumber.getText().toString());
		Utils.savePreferenceWithKey(getActivity(), "freeSMS", edtText.getText().toString());
	}

	/**
	 * Builds the accepted card list and destroys any earlier SDK instance before creating a new
	 * one. It then requires expiry, CVV and holder name, turns off manual entry, and starts
	 * scanning. A rooted device is only logged, and either SDK exception is logged without showing
	 * a scanner.
	 */
	private void showCreditCardScreen() {
		try {
			ArrayList<CreditCardType> creditCardTypes = new ArrayList<>();
			creditCardTypes.add(CreditCardType.VISA);
			creditCardTypes.add(CreditCardType.MASTER_CARD);
			creditCardTypes.add(CreditCardType.AMERICAN_EXPRESS);
			creditCardTypes.add(CreditCardType.DINERS_CLUB);
			creditCardTypes.add(CreditCardType.DISCOVER);
			creditCardTypes.add(CreditCardType.CHINA_UNIONPAY);
			creditCardTypes.add(CreditCardType.JCB);
			destroyIxrerexNetswipe();
			sdk = NetswipeSDK.create(getActivity(), "YOUR_NETSWIPE_API_TOKEN", "YOUR_NETSWIPE_API_SECRET", null);
			sdk.setSupportedCreditCardTypes(creditCardTypes);
			sdk.setVibrationEffectEnabled(true);
			sdk.setSoundEffect(R.raw.shutter_sound);
			sdk.setManualEntryEnabled(false);
			sdk.setExpiryRequired(true);
			sdk.setCvvRequired(true);
			sdk.setCardHolderNameRequired(true);
			if (NetswipeSDK.isRooted()) {
				Log.w(TAG, "Device is rooted");
			}
			sdk.start();
		} catch (PlatformNotSupportedException e) {
			Log.e(TAG, "This platform is not supported");
		} catch (ResourceNotFoundException e) {
			Log.d(TAG, "Resource files are missing");
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Hides the keyboard whenever one of the two fields loses focus.
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Confirm goes straight to card payment. The two layouts belong to the payment dialog,
		// whose click listeners are set in showPaymentMethodDialog.
		if (v == btnConfirm) {
			scanCreditCard();
		} else if (v == btnCancel) {
			Utils.hideSoftKeyboard(getActivity());
			onBackPress();
		} else if (v == layoutCreditCard) {
			scanCreditCard();
		} else if (v == layoutGooglePayment) {
			Log.d(TAG, "layoutGooglePayment");
			hiddenDialogPayment();
			Utils.hideSoftKeyboard(getActivity());
			saveMetaDataToSendTopUpByGooglePlay();
			showGooglePlayPaymentDialog();
		}
	}

	public void scanCreditCard() {
		Log.d(TAG, "layoutCreditCard");
		hiddenDialogPayment();
		Utils.hideSoftKeyboard(getActivity());
		saveMetaDataToSendTopUpByCreditCard();
		showCreditCardScreen();
	}

	private void showGooglePlayPaymentDialog() {
		if (Utils.isConnectedToInternet(getActivity())) {
			// The payload is read fresh from preferences on every attempt, so the listeners
			// compare against the value used for this purchase.
			developerPayload = Utils.getSavedPreferenceWithKey(getActivity(), "tokenKey", "");
			// If billing setup has not finished, nothing is launched and no message is shown.
			if (mHelper.isSetupDone()) {
				// IAB is fully set up; launch the purchase.
				mHelper.flagEndAsync();
				launchPurchaseFlowByGooglePlay();
			}
		} else {
			Utils.showNetworkConnectedIsFail(getActivity());
		}
	}

	/**
	 * Only touches a dialog that is actually showing, so it is harmless when none was opened.
	 */
	private void hiddenDialogPayment() {
		if (dialogPayment != null && dialogPayment.isShowing()) {
			dialogPayment.cancel();
			dialogPayment.dismiss();
		}
	}

	// Creating AlertDialogs
	private void showPaymentMethodDialog(View v) {
		// Both payment layouts are taken from this dialog's view, and onClick recognises them
		// later by reference.
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		View internalLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_payment_method, null);
		layoutCreditCard = (LinearLayout) internalLayout.findViewById(R.id.LayoutCreditCard);
		layoutGooglePayment = (LinearLayout) internalLayout.findViewById(R.id.LayoutGooglePlay);
		TextView txtCreditCardAmount = (TextView) internalLayout.findViewById(R.id.txtCreditCardAmount);
		TextView txtGooglePlayAmount = (TextView) internalLayout.findViewById(R.id.txtGooglePlayAmount);

		// Each price is shown with the originating currency only when it is not the literal
		// "null"; otherwise the view keeps its layout text.
		if (!objTransaction.getOperatorOption().getRetailPrice().equalsIgnoreCase("null")) {
			txtCreditCardAmount.setText(objTransaction.getOperatorOption().getRetailPrice() + " " + objTransaction.getOriginatingCurrency());
		}
		if (!objTransaction.getOperatorOption().getMobileMarketPrice().equalsIgnoreCase("null")) {
			txtGooglePlayAmount.setText(objTransaction.getOperatorOption().getMobileMarketPrice() + " " + objTransaction.getOriginatingCurrency());
		}
		builder.setTitle(getString(R.string.text_title_select_payment_method));
		builder.setView(internalLayout);
		builder.setCancelable(true);

		builder.setNeutralButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		dialogPayment = builder.create();
		dialogPayment.setCanceledOnTouchOutside(true);
		dialogPayment.show();
		// Attached after show; onClick handles the layouts by closing the dialog and starting the
		// chosen payment.
		layoutCreditCard.setOnClickListener(this);
		layoutGooglePayment.setOnClickListener(this);
	}

	// Navigate step four.
	private void navigateStepFinal(TopupResponse topupResponse) {
		// Success needs status "0" and a stored mTransactionDetail. The transaction is saved and
		// its detail passed to StepFourFragment. Any other response shows its message, and a code
		// listed in TechnicalErrors also releases steps two and three.
		if (topupResponse != null && topupResponse.getStatus().equalsIgnoreCase("0") && mTransactionDetail != null) {
			saveTransactionTopupSuccess();
			Bundle argument = new Bundle();
			argument.putParcelable("transaction_detail", mTransactionDetail);
			StepFourFragment stepFourFragment = StepFourFragment.getInstance();
			Utils.addFragmentAvoidDuplicate(R.id.root_layout, getActivity().getSupportFragmentManager(), stepFourFragment, "StepFourFragment", argument);
		} else {
			if (topupResponse != null) {
				Utils.showMessageDialog(getActivity(), topupResponse.getMessageInfo());
				for (String messageCode : WebserviceResponseCodeInterface.TechnicalErrors) {
					if (topupResponse.getMessageCode().equalsIgnoreCase(messageCode)) {
						onRelease();
					}
				}
			}
		}
		// Handled once: a later resume does not save and show it again.
		mTopupResponse = null;
	}

	/**
	 * Consumes any owned purchase of the SKU in use, with no listener, so no top-up is sent for
	 * it.
	 */
	private void inventoryGooglePlay(Inventory inv) {
		if (isTestPurchase) {
			Purchase testPurchase = inv.getPurchase(SKU_TEST);
			if (testPurchase != null) {
				mHelper.consumeAsync(testPurchase, null);
			}
		} else {
			Purchase productItemPurchase = inv.getPurchase(objTransaction.getOperatorOption().getMobileMarketId());
			if (productItemPurchase != null) {
				mHelper.consumeAsync(productItemPurchase, null);
			}
		}
	}

	/**
	 * RC_REQUEST ties the purchase screen's result to onActivityResult, where mHelper picks it up.
	 */
	private void launchPurchaseFlowByGooglePlay() {
		// launch the product purchase.
		if (isTestPurchase) {
			mHelper.launchPurchaseFlow(getActivity(), SKU_TEST, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
		} else {
			mHelper.launchPurchaseFlow(getActivity(), objTransaction.getOperatorOption().getMobileMarketId(), RC_REQUEST, mPurchaseFinishedListener,
					developerPayload);
		}
	}

	private void sendTopUpByGooglePlay() {
		String mobileMarketPrice = objTransaction.getOperatorOption().getMobileMarketPrice();
		String mobileMarketId = objTransaction.getOperatorOption().getMobileMarketId();
		String productId = objTransaction.getOperatorOption().getId();
		// The same id is saved as the payment record and sent as the top-up transaction id: a
		// random UUID in test mode, otherwise the order id from the parsed purchase data.
		if (isTestPurchase) {
			String transactionID = UUID.randomUUID().toString();
			saveTransactionProcessPayment("3", transactionID, mobileMarketPrice, mobileMarketId, productId);
			sendTopUpOfPayment(transactionID);
		} else {

			saveTransactionProcessPayment("3", googlePurchaseDataResponse.getOrderId(), mobileMarketPrice, mobileMarketId, productId);
			sendTopUpOfPayment(googlePurchaseDataResponse.getOrderId());
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseBody) {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
		// Any raw HTTP failure from the controller is reported as a connection problem.
		Utils.showNetworkConnectedIsFail(getActivity());
	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onSuccessListProductTopup(ProductTopUpMetaData productTopUpMetaData) {

	}

	@Override
	public void onFailureListProductTopup(String status, String messageCode, String messageInfo) {

	}

	@Override
	public void onSuccessCheckPaymentStatus(CheckPaymentStatusResponse checkPaymentStatusResponse) {

	}

	@Override
	public void onFailureCheckPaymentStatus(String status, String messageCode, String messageInfo) {

	}

	@Override
	public void onSuccessSendTopUp(TopupResponse topupResponse) {
		// Stored before the resume check so a paused fragment can still deliver the result in
		// onResume.
		mTopupResponse = topupResponse;
		if (isResumed()) {
			navigateStepFinal(topupResponse);
		}
	}

	@Override
	public void onFailureSendTopUp(String status, String messageCode, String messageInfo, TopupResponse topupResponse) {
		// Technical errors show only a generic message. Other errors show the server's info, make
		// confirm clickable again, and record a refund when the payment status is REFUNDED. Both
		// branches end by releasing the steps.
		if (isCheckErrorTechnical(messageCode)) {
			Utils.showMessageDialog(getActivity(), getString(R.string.text_error_sending_topup));
		} else {
			showMessageInfo(getActivity(), messageCode, messageInfo, getString(R.string.text_error_sending_topup));
			btnConfirm.setClickable(true);
			if (topupResponse.getBody() != null && topupResponse.getBody().getPaymentInfo() != null
					&& topupResponse.getBody().getPaymentInfo().getStatus().equalsIgnoreCase(StatusPaymentProcess.REFUNDED)) {
				saveTransactionRefundSuccess();
			}
		}
		onRelease();
	}

	@Override
	public void onSuccessProcessPayment(ProcessPaymentResponse processPaymentResponse) {

	}

	@Override
	public void onFailureProcessPayment(String status, String messageCode, String messageInfo) {

	}

	@Override
	public void onSuccessGetMobileRechargeVersion(MobileRechargeVersionResponse mobileRechargeVersionResponse) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Matches when the whole field equals a country's dialing code, ignoring plus signs:
        // typing "44" or "+44" matches "+44". It then records the code, name and ISO code and
        // appends a space. The append fires this method again with "+44 ", which no longer
        // matches, so it does not repeat.
        for(int i = 0;i<countries.size();i++) {
            if (s.toString().replace("+","").equals(countries.get(i).getValue().replace("+",""))) {
                countryCode = countries.get(i).getValue();
                countryName = countries.get(i).getLabel();
                countryCodeName = countries.get(i).getCode();
                edtSendPhoneNumber.append(" ");
                break;
            }
        }
	}


	/**
	 * Runs only while resumed. It removes this fragment and step two and clears both singletons,
	 * so the next getInstance builds new ones; when not resumed nothing is removed.
	 */
	private void onRelease() {
		if (isResumed()) {
			StepTwoFragment stepTwoFragment = StepTwoFragment.getInstance();
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			ft.remove(this);
			ft.remove(stepTwoFragment);
			onRemove();
			stepTwoFragment.onRemove();
			ft.commit();
		}
	}

	/**
	 * Releases the scanner before a new one is created in showCreditCardScreen.
	 */
	public void destroyIxrerexNetswipe() {
		if (sdk != null) {
			sdk.destroy();
		}
	}

}
