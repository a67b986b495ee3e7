/*
 * Final step of the top-up flow: shows the finished transaction's details and offers a button to
 * start a new top-up. The TransactionDetail arrives in onCreate as the "transaction_detail"
 * parcelable argument. onCreateView then finds the views, wires the button and fills the views, in
 * the order that BaseFragment's abstract methods expect. Pressing the button removes this fragment
 * and the other step fragments in one fragment transaction and clears their singleton references.
 */
package com.rendara.mw.view.topup;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendara.mw.R;
import com.rendara.mw.controller.adwords.AdWordsConversionReporterController;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.TransactionDetail;
import com.rendara.mw.view.customview.CustomButton;

public class StepFourFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "StepFourFragment";
	/**
	 * Lazily created singleton. getInstance returns the same object until onRemove sets it back to
	 * null, and the next call after that creates a new fragment.
	 */
	public static StepFourFragment sInstance;

	public static StepFourFragment getInstance() {
		if (sInstance == null) {
			sInstance = new StepFourFragment();
		}
		return sInstance;
	}

	/**
	 * View components
	 */
	protected TextView tvTransactionStatus;
	protected TextView tvPhoneNumber;
	protected TextView tvOperator;
	protected TextView tvDateTime;
	protected TextView tvTransactionId;
	protected TextView tvProductPrice;
	protected TextView tvLocalValue;
	protected TextView tvAmountReceived;
	protected TextView tvAmountPaid;
	protected CustomButton btnNewTopup;

	
	/**
	 * Separate from the inherited mTransactionDetail. It is filled only from the fragment
	 * arguments and is null when none were given; in that case bindDataOnViews leaves every text
	 * view as inflated.
	 */
	protected TransactionDetail transactionDetail;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			transactionDetail = bundle
					.getParcelable("transaction_detail");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_topup_step_four, null);
		initViews(v);
		addListenerForViews();
		bindDataOnViews();
		/*report AdWords Conversion*/
		String currency = Utils.getSavedPreferenceWithKey(getActivity(),
				"version_currency_airtime", "CHF");
		String amount = Utils.getSavedPreferenceWithKey(getActivity(),
				"retailPrice", "");
		// Reported only on the first creation, not when the view is restored after a rotation. The
		// currency falls back to "CHF" when no preference is saved.
		if (savedInstanceState == null) {
			AdWordsConversionReporterController.getInstance().reportConversion(
					getActivity(), currency, amount);
		}
		return v;
	}

	@Override
	public void initViews(View v) {
		tvTransactionStatus = (TextView) v.findViewById(R.id.tvTransactionStatus);
		tvPhoneNumber = (TextView) v.findViewById(R.id.tvPhoneNumber);
		tvOperator = (TextView) v.findViewById(R.id.tvOperator);
		tvDateTime = (TextView) v.findViewById(R.id.tvDateTime);
		tvTransactionId = (TextView) v.findViewById(R.id.tvTransactionId);
		tvProductPrice = (TextView) v.findViewById(R.id.tvProductPrice);
		tvLocalValue = (TextView) v.findViewById(R.id.tvLocalValue);
		tvAmountReceived = (TextView) v.findViewById(R.id.tvAmountReceived);
		tvAmountPaid = (TextView) v.findViewById(R.id.tvAmountPaid);
		btnNewTopup = (CustomButton) v.findViewById(R.id.btnNewTopup);
	}

	@Override
	public void addListenerForViews() {
		btnNewTopup.setOnClickListener(this);
	}

	@Override
	public void bindDataOnViews() {
		if (transactionDetail != null) {
			tvTransactionStatus.setText(transactionDetail.getStatus());
			tvPhoneNumber.setText(transactionDetail.getPhoneNumber());
			tvOperator.setText(transactionDetail.getOperator());
			tvDateTime.setText(transactionDetail.getDate());
			tvTransactionId.setText(transactionDetail.getTransactionID());
			tvProductPrice.setText(transactionDetail.getProductToken());
			tvLocalValue.setText(transactionDetail.getLocalValue());
			tvAmountReceived.setText(transactionDetail.getAmountReceived());
			tvAmountPaid.setText(transactionDetail.getAmountPaid());
		}
	}

	/**
	 * Ends the flow. It removes this fragment and the step-two, step-three, card payment and
	 * address fragments in one transaction, and calls onRemove on each so its singleton reference
	 * is cleared. The commit is applied later by the fragment manager, after those onRemove calls
	 * have already run.
	 */
	public void onBackPress() {
		StepTwoFragment stepTwoFragment = StepTwoFragment.getInstance();
		StepThreeFragment stepThreeFragment = StepThreeFragment.getInstance();
		CreditCardPaymentFragment creditCardPaymentFragment = CreditCardPaymentFragment
				.getInstance();
		AddAddressFragment addAddressFragment = AddAddressFragment.getInstance();
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		transaction.remove(StepFourFragment.this);
		transaction.remove(stepThreeFragment);
		transaction.remove(stepTwoFragment);
		transaction.remove(creditCardPaymentFragment);
		transaction.remove(addAddressFragment);
		StepFourFragment.this.onRemove();
		addAddressFragment.onRemove();
		creditCardPaymentFragment.onRemove();
		stepThreeFragment.onRemove();
		stepTwoFragment.onRemove();
		transaction.commit();
	}

	/**
	 * Only clears this class's static reference; removing the fragment itself is left to the
	 * fragment transaction.
	 */
	public void onRemove() {
		if (sInstance != null) {
			sInstance = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the new-top-up button is handled; clicks on any other view are ignored.
		if (v == btnNewTopup) {
			onBackPress();
		}
	}

}
