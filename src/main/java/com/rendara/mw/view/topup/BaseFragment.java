/*
 * Shared base for the top-up step screens. It builds the web-service request objects for top-up,
 * card payment and payment-status checks, mostly from values kept in saved preferences. It also
 * keeps one TransactionDetail history record in step with the local database and CommonObservable.
 * saveTransactionProcessPayment creates and inserts that record and keeps its row id in
 * lastHistoryId. saveTransactionSendTopup, saveTransactionTopupSuccess and
 * saveTransactionRefundSuccess then update the same record in place, so the insert has to come
 * first. Subclasses supply view setup through the three abstract methods.
 */
package com.rendara.mw.view.topup;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.View;

import com.rendara.mw.R;
import com.rendara.mw.controller.database.DatabaseOpenHelper;
import com.rendara.mw.controller.webservice.WebserviceResponseCodeInterface;
import com.rendara.mw.infrastructure.AESUtils;
import com.rendara.mw.infrastructure.CommonObservable;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.StatusPaymentProcess;
import com.rendara.mw.model.TransactionDetail;
import com.rendara.mw.view.model.request.AddShippingAddressRequest;
import com.rendara.mw.view.model.request.CheckPaymentStatusRequest;
import com.rendara.mw.view.model.request.ProcessPaymentRequest;
import com.rendara.mw.view.model.request.TopupRequest;
import com.rendara.mw.view.model.response.ProcessPaymentResponse;
import com.rendara.mw.view.model.response.TopupResponse;

import java.util.Date;

public abstract class BaseFragment extends Fragment {
	
	/**
	 * Read by saveTransactionTopupSuccess for the transaction id, requested product and
	 * destination currency; it must be assigned before that call, or the call throws
	 * NullPointerException.
	 */
	protected TopupResponse mTopupResponse;
	/**
	 * Database row id of the history record. The value -1 means no row has been inserted yet, and
	 * that is the only case in which saveTransactionProcessPayment inserts one.
	 */
	protected long lastHistoryId = -1;
	/**
	 * The history record shared by the save methods; saveTransactionProcessPayment creates it and
	 * the other save methods change it in place.
	 */
	protected TransactionDetail mTransactionDetail;
	
	/**
	 * StepFourFragment calls initViews, addListenerForViews and bindDataOnViews in that order from
	 * onCreateView, so listener setup and data binding can rely on the views already being found.
	 */
	abstract protected void initViews(View view);

	abstract protected void addListenerForViews();

	abstract protected void bindDataOnViews();
	
	/**
	 * Chooses the text from the numeric response code: codes of 5000 or more show messageInfo and
	 * lower ones show messageNotification, so "5003" shows messageInfo and "4999" shows
	 * messageNotification. A non-numeric or null code makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	protected void showMessageInfo(Context context, String messageCode, String messageInfo,
                                   String messageNotification) {
		if (Integer.parseInt(messageCode) >= 5000) {
			Utils.showMessageDialog(context, messageInfo);
		} else {
			Utils.showMessageDialog(context, messageNotification);
		}
	}
	
	/**
	 * Rebuilds a top-up request entirely from a stored transaction record, field by field, without
	 * reading preferences; the record's product token goes into the request's product field.
	 */
	protected TopupRequest getTopupRequest(TransactionDetail transactionDetail) {
		TopupRequest topupRequest = new TopupRequest();
		topupRequest.setTransactionID(transactionDetail.getTransactionID());

		topupRequest.setTokenKey(transactionDetail.getTokenKey());

		topupRequest.setSenderMsisdn(transactionDetail.getSenderMsisdn());

		topupRequest.setDestinationMsisdn(transactionDetail.getDestinationMsisdn());

		topupRequest.setCountryID(transactionDetail.getCountryId());
		topupRequest.setCountry(transactionDetail.getCountry());

		topupRequest.setProduct(transactionDetail.getProductToken());

		topupRequest.setRetailPrice(transactionDetail.getRetailPrice());
		topupRequest.setWholesalePrice(transactionDetail.getWholesalePrice());
		topupRequest.setDestinationCurrency(transactionDetail.getDestinationCurrency());
		topupRequest.setOperator(transactionDetail.getOperator());
		topupRequest.setOperatorID(transactionDetail.getOperatorId());
		topupRequest.setFreeSMS(transactionDetail.getFreeSMS());
		topupRequest.setMobileMarketPrice(transactionDetail.getMobileMarketPrice());
		topupRequest.setMobileMarketId(transactionDetail.getMobileMarketId());
		topupRequest.setProductId(transactionDetail.getProductId());
		return topupRequest;
	}
	
	/**
	 * Builds the same request as the other overload, but from the saved preferences of the current
	 * flow. Any key that was never saved yields an empty string, and only the transaction id and
	 * the market price, market id and product id come from the caller.
	 */
	protected TopupRequest getTopupRequest(String transactionId,
			String mobileMarketPrice, String mobileMarketId, String productId) {
		TopupRequest topupRequest = new TopupRequest();
		topupRequest.setTransactionID(transactionId);

		topupRequest.setTokenKey(Utils.getSavedPreferenceWithKey(getActivity(),
				"tokenKey", ""));

		topupRequest.setSenderMsisdn(Utils.getSavedPreferenceWithKey(getActivity(),
				"senderMsisdn", ""));

		topupRequest.setDestinationMsisdn(Utils.getSavedPreferenceWithKey(getActivity(),
				"destinationMsisdn", ""));

		topupRequest.setCountryID(Utils.getSavedPreferenceWithKey(getActivity(),
				"countryId", ""));
		topupRequest.setCountry(Utils.getSavedPreferenceWithKey(getActivity(),
				"country", ""));

		topupRequest.setProduct(Utils.getSavedPreferenceWithKey(getActivity(),
				"productToken", ""));

		topupRequest.setRetailPrice(Utils.getSavedPreferenceWithKey(
				getActivity(), "retailPrice", ""));
		topupRequest.setWholesalePrice(Utils.getSavedPreferenceWithKey(
				getActivity(), "wholesalePrice", ""));
		topupRequest.setDestinationCurrency(Utils.getSavedPreferenceWithKey(
				getActivity(), "destinationCurrency", ""));
		topupRequest.setOperator(Utils.getSavedPreferenceWithKey(getActivity(),
				"operator", ""));
		topupRequest.setOperatorID(Utils.getSavedPreferenceWithKey(
				getActivity(), "operatorId", ""));
		topupRequest.setFreeSMS(Utils.getSavedPreferenceWithKey(getActivity(),
				"freeSMS", ""));
		topupRequest.setMobileMarketPrice(mobileMarketPrice);
		topupRequest.setMobileMarketId(mobileMarketId);
		topupRequest.setProductId(productId);
		return topupRequest;
	}
	
	/**
	 * Assembles the card payment request. The product token, product id, amount (the saved retail
	 * price), currency and phone number come from saved preferences. Card number, CVV, expiry date
	 * and holder name are each passed through AESUtils.encodeStringByAES with sessionKey before
	 * being set, and the other arguments, including the billing address, are set unchanged.
	 */
	protected ProcessPaymentRequest getProcessPaymentRequest(String sessionKey,
			String numberCard, String cvv, String expireDate, String holdName,
			String cardScanReference, String httpUserAgent, String cardType,
			AddShippingAddressRequest addShippingAddressRequest) {
		ProcessPaymentRequest processPaymentRequest = new ProcessPaymentRequest();
		processPaymentRequest.setProductToken(Utils.getSavedPreferenceWithKey(
				getActivity(), "tokenKey", ""));
		processPaymentRequest.setProductId(Utils.getSavedPreferenceWithKey(getActivity(), "productId", ""));
		processPaymentRequest.setAmount(Utils.getSavedPreferenceWithKey(
				getActivity(), "retailPrice", ""));
		processPaymentRequest.setCurrency(Utils.getSavedPreferenceWithKey(
				getActivity(), "originatingCurrency", ""));
		processPaymentRequest.setCardNumber(AESUtils.encodeStringByAES(
				numberCard, sessionKey));
		processPaymentRequest.setCvv(AESUtils.encodeStringByAES(cvv, sessionKey));
		processPaymentRequest.setExpiryDate(AESUtils.encodeStringByAES(
				expireDate, sessionKey));
		processPaymentRequest.setCardHolderName(AESUtils.encodeStringByAES(
				holdName, sessionKey));
		processPaymentRequest.setPhoneNumber(Utils.getSavedPreferenceWithKey(
				getActivity(), "phoneNumber", ""));
		processPaymentRequest.setCardScanReference(cardScanReference);
		processPaymentRequest.setHttpUserAgent(httpUserAgent);
		processPaymentRequest.setCardType(cardType);
		processPaymentRequest.setBillingAddress(addShippingAddressRequest);
		return processPaymentRequest;
	}
	
	protected CheckPaymentStatusRequest getCheckPaymentStatusRequest(
			String transactionId, String product) {
		CheckPaymentStatusRequest checkPaymentStatusRequest = new CheckPaymentStatusRequest();
		checkPaymentStatusRequest.setTransactionID(transactionId);
		checkPaymentStatusRequest.setProductToken(product);
		return checkPaymentStatusRequest;
	}
	
	/**
	 * Case-insensitive membership test against WebserviceResponseCodeInterface.TechnicalErrors
	 * that stops at the first match. It returns false when the list is empty; a null returnCode
	 * throws NullPointerException as soon as there is an entry to compare.
	 */
	protected boolean isCheckErrorTechnical(String returnCode) {
		boolean isTechnicalError = false;
		for (String errorCode : WebserviceResponseCodeInterface.TechnicalErrors) {
			if (returnCode.equalsIgnoreCase(errorCode)) {
				isTechnicalError = true;
				break;
			}
		}

		return isTechnicalError;
	}
	
	/**
	 * Creates a fresh history record for a payment about to be processed, copying the current flow
	 * from saved preferences and marking it INVALID and not yet used for top-up. Each call
	 * replaces mTransactionDetail, but the database insert and the CommonObservable add only
	 * happen while lastHistoryId is -1. Later calls on the same fragment therefore change the
	 * field without adding a second row.
	 */
	protected void saveTransactionProcessPayment(String status, String transactionId, String mobileMarketPrice,
			String mobileMarketId, String productId) {
		mTransactionDetail = new TransactionDetail();
		// Spaces are stripped from the saved phone number, so " 12 34 5 " becomes "12345".
		mTransactionDetail.setPhoneNumber(Utils.getSavedPreferenceWithKey(
				getActivity(), "phoneNumber", "").trim().replace(
				" ", ""));
		mTransactionDetail.setOperator(Utils.getSavedPreferenceWithKey(
				getActivity(), "operator", ""));
		Date d = new Date();
		// Month abbreviation, day, year and a twelve-hour time with an AM/PM marker.
		mTransactionDetail.setDate(String.valueOf(DateFormat.format(
				"MMM dd yyyy hh:mm:ss a", d.getTime())));
		mTransactionDetail.setTransactionID(transactionId);
		mTransactionDetail.setProductToken(Utils.getSavedPreferenceWithKey(
				getActivity(), "productToken", ""));
		// Amount and currency are joined with a space, so "10" and "EUR" give "10 EUR"; an unsaved
		// value leaves that side empty.
		mTransactionDetail.setLocalValue(Utils.getSavedPreferenceWithKey(
				getActivity(), "localValue", "")
				+ " "
				+ Utils.getSavedPreferenceWithKey(getActivity(),
						"destinationCurrency", ""));
		mTransactionDetail.setAmountReceived(Utils.getSavedPreferenceWithKey(
				getActivity(), "localAmountReceived", "")
				+ " "
				+ Utils.getSavedPreferenceWithKey(getActivity(),
						"destinationCurrency", ""));
		mTransactionDetail.setAmountPaid(Utils.getSavedPreferenceWithKey(
				getActivity(), "amountPaid", ""));
		mTransactionDetail.setUsedForTopup("false");
		mTransactionDetail.setStatusPaymentProcess(StatusPaymentProcess.INVALID);

		mTransactionDetail.setTokenKey(Utils.getSavedPreferenceWithKey(
				getActivity(), "tokenKey", ""));
		mTransactionDetail.setSenderMsisdn(Utils.getSavedPreferenceWithKey(
				getActivity(), "senderMsisdn", ""));

		mTransactionDetail.setDestinationMsisdn(Utils
				.getSavedPreferenceWithKey(getActivity(),
						"destinationMsisdn", ""));

		mTransactionDetail.setCountryId(Utils.getSavedPreferenceWithKey(
				getActivity(), "countryId", ""));
		mTransactionDetail.setCountry(Utils.getSavedPreferenceWithKey(
				getActivity(), "country", ""));

		mTransactionDetail.setRetailPrice(Utils.getSavedPreferenceWithKey(
				getActivity(), "retailPrice", ""));
		mTransactionDetail.setWholesalePrice(Utils.getSavedPreferenceWithKey(
				getActivity(), "wholesalePrice", ""));
		mTransactionDetail
				.setDestinationCurrency(Utils.getSavedPreferenceWithKey(
						getActivity(), "destinationCurrency", ""));
		mTransactionDetail.setOperatorId(Utils.getSavedPreferenceWithKey(
				getActivity(), "operatorId", ""));
		mTransactionDetail.setFreeSMS(Utils.getSavedPreferenceWithKey(
				getActivity(), "freeSMS", ""));
		mTransactionDetail.setMobileMarketPrice(mobileMarketPrice);
		mTransactionDetail.setMobileMarketId(mobileMarketId);
		mTransactionDetail.setProductId(productId);
		DatabaseOpenHelper dbHandler = new DatabaseOpenHelper(getActivity());
		if (lastHistoryId == -1) {
			// The returned row id is what the later update methods set as the record's ID, so that
			// updateHistoryItem targets this row.
			lastHistoryId = dbHandler.addHistoryItem(mTransactionDetail);
			CommonObservable.getInstance().add(mTransactionDetail);
		}
	}
	
	/**
	 * Updates the inserted record with the payment response. The ID comes back from lastHistoryId,
	 * the transaction id and 3-D Secure value come from the response body, and the payment status
	 * comes from the response. It does nothing if no record was created yet.
	 */
	protected void saveTransactionSendTopup(
			ProcessPaymentResponse processPaymentResponse) {
		if (mTransactionDetail != null) {
			// The record is taken out of CommonObservable before it is changed, and added back
			// after the database update.
			CommonObservable.getInstance().remove(mTransactionDetail);
			mTransactionDetail.setID(lastHistoryId);
			mTransactionDetail.setStatus("");
			Date d = new Date();
			mTransactionDetail.setDate(String.valueOf(DateFormat.format(
					"MMM dd yyyy hh:mm:ss a", d.getTime())));
			mTransactionDetail.setTransactionID(processPaymentResponse
					.getBody().getTransactionID());
			mTransactionDetail.setProductToken(Utils.getSavedPreferenceWithKey(
					getActivity(), "productToken", ""));
			mTransactionDetail.setUsedForTopup("false");
			mTransactionDetail
					.setSecure3D(processPaymentResponse.getBody().getSecure3D());
			mTransactionDetail.setStatusPaymentProcess(processPaymentResponse
					.getStatus());
			DatabaseOpenHelper dbHandler = new DatabaseOpenHelper(
					getActivity());
			dbHandler.updateHistoryItem(mTransactionDetail);
			CommonObservable.getInstance().add(mTransactionDetail);
		}
	}
	
	/**
	 * Marks the current record as REFUNDED and writes it to the database. mTransactionDetail must
	 * be non-null, and the update uses whatever ID the record already carries, which the other
	 * update methods set from lastHistoryId. Unlike those methods, it leaves CommonObservable
	 * untouched.
	 */
	protected void saveTransactionRefundSuccess() {
		mTransactionDetail.setUsedForTopup("false");
		mTransactionDetail.setStatusPaymentProcess(StatusPaymentProcess.REFUNDED);
		DatabaseOpenHelper dbHandler = new DatabaseOpenHelper(getActivity()
				.getApplicationContext());
		dbHandler.updateHistoryItem(mTransactionDetail);
	}
	
	/**
	 * Final update after a successful top-up; it needs both mTransactionDetail and mTopupResponse.
	 * It stores the success text as status and takes the transaction id from the top-up response.
	 * The product becomes the requested product plus currency, so "5" and "USD" give "5 USD", and
	 * the record is marked as used for top-up with PAYMENT_SUCCESS.
	 */
	protected void saveTransactionTopupSuccess() {
		CommonObservable.getInstance().remove(mTransactionDetail);
		mTransactionDetail.setID(lastHistoryId);
		mTransactionDetail
				.setStatus(getString(R.string.transaction_details_successful));
		Date d = new Date();
		mTransactionDetail.setDate(String.valueOf(DateFormat.format(
				"MMM dd yyyy hh:mm:ss a", d.getTime())));
		mTransactionDetail.setTransactionID(mTopupResponse.getBody()
				.getTransactionID());
		mTransactionDetail.setProductToken(mTopupResponse.getBody()
				.getProductRequested()
				+ " "
				+ mTopupResponse.getBody().getDestinationCurrency());
		mTransactionDetail.setUsedForTopup("true");
		mTransactionDetail.setStatusPaymentProcess(StatusPaymentProcess.PAYMENT_SUCCESS);
		DatabaseOpenHelper dbHandler = new DatabaseOpenHelper(getActivity());
		dbHandler.updateHistoryItem(mTransactionDetail);
		CommonObservable.getInstance().add(mTransactionDetail);
		// Runs only after the history row is updated; asks the step-one singleton to add the
		// recent phone number.
		StepOneFragment.getInstance().addRecentPhoneNumber();
	}
}
