/*
 * Shows the stored top-up transactions from the local database in a searchable list, deletes one
 * after a long press and retries an unfinished one after a tap. A retry either resends the top-up
 * at once, when the row has a mobile market id, or first checks the payment status by token key.
 * The status callback then sends the top-up, opens a 3-D Secure page, records a refund or shows a
 * message. The inherited mTransactionDetail holds the row being worked on; a click sets it, and
 * the callbacks and save methods then read and change it. A successful top-up is held in the
 * inherited mTopupResponse and finished only while the fragment is resumed, so onResume finishes
 * one that arrived during a pause.
 */
package com.rendara.mw.view.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rendara.mw.R;
import com.rendara.mw.controller.adwords.AdWordsConversionReporterController;
import com.rendara.mw.controller.database.DatabaseOpenHelper;
import com.rendara.mw.controller.webservice.AirtimeTopUpController;
import com.rendara.mw.controller.webservice.AirtimeTopUpInterface;
import com.rendara.mw.infrastructure.CommonObservable;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.ProductTopUpMetaData;
import com.rendara.mw.model.StatusPaymentProcess;
import com.rendara.mw.model.TransactionDetail;
import com.rendara.mw.view.Secure3DCardConfirmActivity;
import com.rendara.mw.view.adapter.HistoryItemAdapter;
import com.rendara.mw.view.model.response.CheckPaymentStatusResponse;
import com.rendara.mw.view.model.response.MobileRechargeVersionResponse;
import com.rendara.mw.view.model.response.ProcessPaymentResponse;
import com.rendara.mw.view.model.response.TopupResponse;
import com.rendara.mw.view.topup.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * The fragment is its own listener for list clicks, search text, focus and web-service results, so
 * every callback shares its fields.
 */
public class HistoryFragment extends BaseFragment implements
		View.OnFocusChangeListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		TextWatcher, AirtimeTopUpInterface {
	
	private static final String TAG = HistoryFragment.class.getSimpleName();
	/**
	 * Shared instance built lazily by getInstance; nothing in this class resets it, so each later
	 * call returns the same fragment.
	 */
	private static HistoryFragment instance;
	private ListView lvHistory;
	private AlertDialog dialog;
	/**
	 * Request code for the 3-D Secure activity; onActivityResult only acts on results carrying
	 * this code.
	 */
	public static int REQUEST_CODE_CHECK_3D_CARD = 112;
	private HistoryItemAdapter historyItemAdapter;
	private EditText edtSearch;
	private LinearLayout layoutNoTransaction;
	/**
	 * Rows last read by showAllTransaction; it may be null, which that method treats like an empty
	 * list.
	 */
	public ArrayList<TransactionDetail> transactionDetailList;

	private CommonObservable commonObservable;
	private LinearLayout layoutTranstions;


	public static HistoryFragment getInstance() {
		if (instance == null)
			instance = new HistoryFragment();
		return instance;
	}

	public HistoryFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set here before onCreateView, because showAllTransaction writes to it during the
		// first view bind.
		commonObservable = CommonObservable.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are found first, then listeners are attached to them, then data is bound, so this
		// order must be kept.
		View v = inflater.inflate(R.layout.fragment_history, null);
		initViews(v);
		addListenerForViews();
		bindDataOnViews();
		return v;
	}

    @Override
    public void initViews(View view) {
        lvHistory = (ListView) view.findViewById(R.id.lvHistory);
        edtSearch = (EditText) view.findViewById(R.id.edtSearch);
        layoutNoTransaction = (LinearLayout) view.findViewById(R.id.layoutNoTransaction);
        layoutTranstions = (LinearLayout) view.findViewById(R.id.layoutTranstions);

    }

	@Override
	public void addListenerForViews() {
		lvHistory.setOnItemLongClickListener(this);
		lvHistory.setOnItemClickListener(this);
		edtSearch.addTextChangedListener(this);
		edtSearch.setOnFocusChangeListener(this);
	}

	@Override
	public void bindDataOnViews() {
		showAllTransaction();

	}

	/**
	 * Rebuilds both the list and CommonObservable from the database.
	 */
	public void showAllTransaction(){
		DatabaseOpenHelper dbHandler = new DatabaseOpenHelper(getActivity());
		transactionDetailList = dbHandler.getListHistory();
		// Clearing before adding keeps the shared observable an exact copy of the database rows,
		// with no leftovers from an earlier load.
		commonObservable.clear();
		commonObservable.addAll(transactionDetailList);

		// With no rows the placeholder shows and the old adapter stays on the list, so the search
		// filter still acts on it.
		if(transactionDetailList == null || transactionDetailList.size() <= 0){
			layoutTranstions.setVisibility(View.GONE);
			layoutNoTransaction.setVisibility(View.VISIBLE);
		}else{
			layoutTranstions.setVisibility(View.VISIBLE);
			layoutNoTransaction.setVisibility(View.GONE);
			// The previous adapter is detached from the observable before a new one replaces it;
			// on the first load it is still null.
			commonObservable.deleteObserver(historyItemAdapter);
			historyItemAdapter = new HistoryItemAdapter(getActivity().getApplicationContext(), transactionDetailList);
			lvHistory.setAdapter(historyItemAdapter);
		}
	}


	private void showResendTopupDialog(final TransactionDetail transactionDetail, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.text_confirmation))
                .setMessage(getString(R.string.text_confirmation_resend_topup))
                .setCancelable(false)
                .setNeutralButton(getString(R.string.text_try_again),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                                // A non-blank mobile market id resends straight away with the
                                // false flag; otherwise the payment is checked again with an empty
                                // transaction id and the token key.
                                if (transactionDetail.getMobileMarketId() != null
                                        && transactionDetail.getMobileMarketId().trim().length() > 0) {
                                    resendTopUpByGooglePlay(transactionDetail);
                                } else {
                                    checkPaymentStatusOfTransaction("", transactionDetail.getTokenKey());
                                }
                            }
                        });
        builder.setNegativeButton(getString(R.string.text_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });

        // This later call overrides the setCancelable(false) above, so back press or an outside
        // tap also closes the dialog.
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
    }


	private void showDeleteConfirmDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle(getString(R.string.text_confirmation))
				.setMessage(
						getString(R.string.text_confirmation_delete_transaction))
				.setCancelable(false)
				.setNeutralButton(getString(R.string.text_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
                                deleteTransaction(position);
							}
						});
		builder.setNegativeButton(getString(R.string.text_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						dialog.cancel();
					}
				});

		builder.setCancelable(true);
		dialog = builder.create();
		dialog.show();

	}

	/**
	 * Only one dialog is tracked, because each show method overwrites the field; click handlers
	 * call this before showing a new one so two never stack.
	 */
	private void hiddenDialog(){
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog.dismiss();
		}
	}


	/**
	 * The position indexes the rows the adapter shows. The row is deleted by transaction id, and
	 * the reload then refreshes the views and the shared list.
	 */
	private void deleteTransaction(int position) {
		DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(getActivity());

		TransactionDetail transactionDetail = (TransactionDetail) historyItemAdapter.getItem(position);

		dbHelper.deleteHistoryItem(transactionDetail.getTransactionID());

		CommonObservable.getInstance().remove(transactionDetail);

		showAllTransaction();
	}


	/**
	 * Registers this fragment as the listener, so the answer comes back through
	 * onSuccessCheckPaymentStatus or onFailureCheckPaymentStatus.
	 */
	private void checkPaymentStatusOfTransaction(String transactionID, String product){
		if(Utils.isConnectedToInternet(getActivity())) {
			AirtimeTopUpController airtimeTopUpController = AirtimeTopUpController.getInstance(getActivity());
			airtimeTopUpController.setAirtimeTopUpListener(this);
			airtimeTopUpController.checkPaymentStatus(getActivity(), getCheckPaymentStatusRequest(transactionID, product), getString(R.string.text_dialog_message_check_secure_3d), true);
		}else{
            Utils.showNetworkConnectedIsFail(getActivity());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the 3-D Secure page returns OK, the payment is checked again; that call leads back
		// to onSuccessCheckPaymentStatus and, once paid, to sending the top-up.
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == REQUEST_CODE_CHECK_3D_CARD) {
				if(Utils.isConnectedToInternet(getActivity())) {
					checkPaymentStatusOfTransaction("", mTransactionDetail.getTokenKey());
				}else{
                    Utils.showNetworkConnectedIsFail(getActivity());
				}
			}
		}

	}

    /**
     * Copies the response into the current transaction and saves it. Marking it used for top-up
     * means a later tap opens the detail screen instead of the retry dialog.
     */
    private void saveTransactionResendTopupSuccess(TopupResponse topupResponse) {
        mTransactionDetail.setStatus(getString(R.string.transaction_details_successful));
        mTransactionDetail.setOperator(topupResponse.getBody().getOperator());

        Date d = new Date();
        // The hh pattern is a 12-hour clock, so the AM/PM marker tells 02:30 from 14:30.
        mTransactionDetail.setDate(String.valueOf(DateFormat.format("MMM dd yyyy hh:mm:ss a", d.getTime())));

        mTransactionDetail.setTransactionID(topupResponse.getBody().getTransactionID());
        // Joins the requested product and the currency with a space, for example 10 and USD give
        // "10 USD".
        mTransactionDetail.setProductToken(topupResponse.getBody().getProductRequested() + " " +topupResponse.getBody().getDestinationCurrency());
        mTransactionDetail.setUsedForTopup("true");

        DatabaseOpenHelper dbHandler = new DatabaseOpenHelper(getActivity().getApplicationContext());
        dbHandler.updateHistoryItem(mTransactionDetail);

        historyItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void saveTransactionRefundSuccess() {
        mTransactionDetail.setUsedForTopup("false");
        mTransactionDetail.setStatusPaymentProcess(StatusPaymentProcess.REFUNDED);

        DatabaseOpenHelper dbHandler = new DatabaseOpenHelper(getActivity().getApplicationContext());
        dbHandler.updateHistoryItem(mTransactionDetail);

        historyItemAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing without both a response and a current transaction. The conversion is reported
     * before the save, then the detail screen opens with the updated transaction. The held response
     * is then dropped, so a later resume does not report, save and open it again.
     */
    private void navigateStepFinal(TopupResponse topupResponse){
        if(topupResponse != null && mTransactionDetail != null) {
            reportTopUp();

            saveTransactionResendTopupSuccess(topupResponse);

            TransactionDetailFragment transactionDetailFragment = TransactionDetailFragment.getInstance();
            Bundle argument = new Bundle();
            argument.putParcelable("transaction_detail", mTransactionDetail);
            Utils.addFragmentAvoidDuplicate(R.id.root_layout_history,
                    getActivity().getSupportFragmentManager(), transactionDetailFragment,
                    TransactionDetailFragment.TAG, argument);
            this.mTopupResponse = null;
        }

    }

	/**
	 * The id from the status check is stored in preferences and on the current transaction before
	 * the card resend, so the top-up request built from it carries that id.
	 */
	private void sendTopUpOfTransaction(String transactionID) {
		if (Utils.isConnectedToInternet(getActivity())) {
			Utils.savePreferenceWithKey(getActivity(), "transactionID", transactionID);
			mTransactionDetail.setTransactionID(transactionID);
			resendTopUpByCreditCard(mTransactionDetail);
		} else {
            Utils.showNetworkConnectedIsFail(getActivity());
		}
	}

	/**
	 * Differs from resendTopUpByGooglePlay only in the true flag passed to sendTopUp; both report
	 * back to this fragment's send-top-up callbacks.
	 */
	private void resendTopUpByCreditCard(TransactionDetail transactionDetail) {
		AirtimeTopUpController airtimeTopUpController = AirtimeTopUpController
				.getInstance(getActivity());
		airtimeTopUpController.setAirtimeTopUpListener(this);
		airtimeTopUpController.sendTopUp(getActivity(), true,
				getTopupRequest(transactionDetail),
				getString(R.string.text_dialog_message_send_topup), true);
	}

	private void resendTopUpByGooglePlay(TransactionDetail transactionDetail) {
		AirtimeTopUpController airtimeTopUpController = AirtimeTopUpController
				.getInstance(getActivity());
		airtimeTopUpController.setAirtimeTopUpListener(this);
        airtimeTopUpController.sendTopUp(getActivity(), false,
                getTopupRequest(transactionDetail),
                getString(R.string.text_dialog_message_send_topup), true);
	}

	/**
	 * The 3-D Secure field arrives Base64-encoded; it is decoded as UTF-8 text and handed to the
	 * confirm activity as the "html" extra. Nothing happens when no transaction is current.
	 */
	private void confirmThreeCardInfo(String transactionID, String secure3D) {
		if (Utils.isConnectedToInternet(getActivity())) {
			if (mTransactionDetail != null) {
				Utils.savePreferenceWithKey(getActivity(), "transactionID", transactionID);
				mTransactionDetail.setTransactionID(transactionID);

				byte[] data = Base64.decode(secure3D, Base64.DEFAULT);
				String text;
				try {
					text = new String(data, "UTF-8");

					Intent secure3DCardConfirmIntent = new Intent(
							getActivity(),
							Secure3DCardConfirmActivity.class
					);
					secure3DCardConfirmIntent
							.putExtra("html", text);

					startActivityForResult(secure3DCardConfirmIntent, REQUEST_CODE_CHECK_3D_CARD);
				} catch (UnsupportedEncodingException e) {
					Log.e("HistoryFragment", e.getMessage());
				}
			}
		} else {
            Utils.showNetworkConnectedIsFail(getActivity());
		}
	}
	
	/**
	 * A tap is ignored while a detail fragment with this tag is already added, so the screen is
	 * not opened twice.
	 */
	private void showTransactionDetailScreen(int position) {
		TransactionDetailFragment transactionDetailFragment  = ((TransactionDetailFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag(TransactionDetailFragment.TAG));
        
		if(transactionDetailFragment == null  || !transactionDetailFragment.isAdded()){
			transactionDetailFragment = TransactionDetailFragment.getInstance();
			Bundle argument = new Bundle();
			argument.putParcelable("transaction_detail", (TransactionDetail) historyItemAdapter.getItem(position));
			Utils.hideSoftKeyboard(getActivity());
            Utils.addFragmentAvoidDuplicate(R.id.root_layout_history,
                    getActivity().getSupportFragmentManager(), transactionDetailFragment,
                    TransactionDetailFragment.TAG, argument);
		}
	}

    /**
     * Expects amountPaid as an amount, a space and a currency, split at the last space: "12.50
     * EUR" gives currency "EUR" and price "12.50". Without any space lastIndexOf gives -1 and
     * substring throws.
     */
    private void reportTopUp(){
        if (mTransactionDetail != null) {
            String commission = mTransactionDetail.getAmountPaid();

            String currency = commission.substring(commission.lastIndexOf(" ")).trim();
            String price = commission.substring(0, commission.lastIndexOf(" ")).trim();

            AdWordsConversionReporterController.getInstance().reportConversion(getActivity(),
                    currency,
                    price);
        }
    }


	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Hides the keyboard as soon as the search field loses focus.
		if (!hasFocus) {
			// Hide keyboard
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row becomes the current transaction used by the dialogs and the later
		// callbacks.
		mTransactionDetail = (TransactionDetail) historyItemAdapter.getItem(position);
		if (mTransactionDetail != null) {
            if (mTransactionDetail.getUsedForTopup().equalsIgnoreCase("true")) {
                showTransactionDetailScreen(position);
            }else {
                // Rows with no payment status, or already refunded, get no action.
                if (mTransactionDetail.getStatusPaymentProcess() != null
                        && !mTransactionDetail.getStatusPaymentProcess().equalsIgnoreCase(StatusPaymentProcess.REFUNDED)) {
                    hiddenDialog();
                    showResendTopupDialog(mTransactionDetail, position);
                }
            }
        }
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Utils.hideSoftKeyboard(getActivity());

		mTransactionDetail = (TransactionDetail) historyItemAdapter.getItem(position);
		if (mTransactionDetail != null) {
            hiddenDialog();
            showDeleteConfirmDialog(position);
        }
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The adapter is null until at least one row has been loaded, so typing then does nothing.
		// Each change filters by the whole search text.
		if (historyItemAdapter != null) {
			historyItemAdapter.getFilter().filter(edtSearch.getText().toString());
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseBody) {

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseBody, Throwable error) {
        // Any generic request failure is shown as a network failure.
        Utils.showNetworkConnectedIsFail(getActivity());
	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onSuccessListProductTopup(
			ProductTopUpMetaData productTopUpMetaData) {

	}

	@Override
	public void onFailureListProductTopup(String status, String messageCode,
			String messageInfo) {

	}

	@Override
	public void onSuccessCheckPaymentStatus(
			CheckPaymentStatusResponse checkPaymentStatusResponse) {
		// Statuses other than the four handled here are ignored.
		if(checkPaymentStatusResponse != null) {
			if (checkPaymentStatusResponse.getBody().getStatus().equalsIgnoreCase(StatusPaymentProcess.PAYMENT_SUCCESS)) {
				// Paid - next to send topup
				sendTopUpOfTransaction(checkPaymentStatusResponse.getBody().getTransactionID());
			} else if (checkPaymentStatusResponse.getBody().getStatus().equalsIgnoreCase(StatusPaymentProcess.AUTHENTICATING)) {
				// Check 3d secure
				final String secure3D = checkPaymentStatusResponse.getBody().getSecure3D();
				// Missing 3-D Secure data covers null, the empty string and the literal text
				// "null" in any case.
				if (secure3D != null && !secure3D.isEmpty() && !secure3D.equalsIgnoreCase("null")) {
					confirmThreeCardInfo(checkPaymentStatusResponse.getBody().getTransactionID(), secure3D);
				} else {
					Utils.showMessageDialog(getActivity(), getString(R.string.text_error_checking_3d_secure_card));
				}
			} else if (checkPaymentStatusResponse.getBody().getStatus().equalsIgnoreCase(StatusPaymentProcess.REFUNDED)) {
                saveTransactionRefundSuccess();
			} else if(checkPaymentStatusResponse.getBody().getStatus().equalsIgnoreCase(StatusPaymentProcess.PAYMENT_REFUSED) ||
					checkPaymentStatusResponse.getBody().getStatus().equalsIgnoreCase(StatusPaymentProcess.INVALID)) {
				// 3D secure not completed, show message.
				Utils.showMessageDialog(getActivity(), getString(R.string.text_your_payment_3d_not_completed));
			}
        }
	}

	@Override
	public void onFailureCheckPaymentStatus(String status, String messageCode,
			String messageInfo) {
		// Technical errors get a fixed message; other errors pass their code and info to
		// showMessageInfo together with the same default text.
		if(isCheckErrorTechnical(messageCode)){
			Utils.showMessageDialog(getActivity(), getString(R.string.text_error_checking_3d_secure_card));
		}else{
			showMessageInfo(getActivity(), messageCode, messageInfo, getString(R.string.text_error_checking_3d_secure_card));
		}
	}

	@Override
	public void onSuccessSendTopUp(TopupResponse topupResponse) {
        // Stored before the isResumed check, so a response that arrives during a pause is finished
        // in onResume.
        mTopupResponse = topupResponse;
        if(isResumed()){
            navigateStepFinal(mTopupResponse);
        }
	}

	@Override
	public void onFailureSendTopUp(String status, String messageCode,
			String messageInfo, TopupResponse topupResponse) {
		// The same split as for the status check: technical errors show a fixed message, other
		// errors the server's code and info.
		if(isCheckErrorTechnical(messageCode)){
			Utils.showMessageDialog(getActivity(),getString(R.string.text_error_sending_topup));
		}else{
			showMessageInfo(getActivity(), messageCode, messageInfo, getString(R.string.text_error_sending_topup));
			// For code 161100 the final step runs with the response received; navigateStepFinal
			// does nothing if that response is null.
			if (messageCode.equalsIgnoreCase("161100")) {
				// Duplicate topUp -> show the final step
                navigateStepFinal(topupResponse);
			} else if(topupResponse.getBody() != null && topupResponse.getBody().getPaymentInfo() != null && topupResponse.getBody().getPaymentInfo().getStatus().equalsIgnoreCase(StatusPaymentProcess.REFUNDED)) {
                saveTransactionRefundSuccess();
			}
		}
	}

	@Override
	public void onSuccessProcessPayment(
			ProcessPaymentResponse processPaymentResponse) {

	}

	@Override
	public void onFailureProcessPayment(String status, String messageCode,
			String messageInfo) {

	}

	@Override
	public void onSuccessGetMobileRechargeVersion(
			MobileRechargeVersionResponse mobileRechargeVersionResponse) {

	}

	@Override
	public void onResume() {
        super.onResume();
		Log.d(TAG, "onResume");
        // Runs while a top-up response that arrived during a pause is held. Any existing detail
        // fragment is removed first, then the final step shows it again with the updated
        // transaction.
        if(mTopupResponse != null) {
            TransactionDetailFragment transactionDetailFragment = ((TransactionDetailFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag(TransactionDetailFragment.TAG));

            // When no detail fragment exists, only the final step runs.
            if(transactionDetailFragment != null){
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.remove(transactionDetailFragment);
                transactionDetailFragment.onRemove();
                ft.commit();
            }
            navigateStepFinal(mTopupResponse);
        }
	}

}
