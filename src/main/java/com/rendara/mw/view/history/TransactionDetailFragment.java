/*
 * Shows a single transaction on the StepFourFragment screen with its own layout, through a shared
 * instance. Closing it removes the fragment and drops that instance, so the next getInstance
 * builds a fresh one. The new top-up button also removes the shared top-up flow fragments and
 * switches to the top-up tab.
 */
package com.rendara.mw.view.history;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rendara.mw.R;
import com.rendara.mw.view.MainActivity;
import com.rendara.mw.view.topup.AddAddressFragment;
import com.rendara.mw.view.topup.CreditCardPaymentFragment;
import com.rendara.mw.view.topup.StepFourFragment;
import com.rendara.mw.view.topup.StepThreeFragment;
import com.rendara.mw.view.topup.StepTwoFragment;

public class TransactionDetailFragment extends StepFourFragment implements View.OnClickListener {
    public static final String TAG = TransactionDetailFragment.class.getSimpleName();
    /**
     * Reset to null only in onBackPress, so a closed detail screen is never reused.
     */
    public static TransactionDetailFragment sInstance;

    public TransactionDetailFragment() {
        super();
    }

    /**
     * get Instance of this fragment
     *
     * @return the shared instance of this fragment
     */
    public static TransactionDetailFragment getInstance() {
        if (sInstance == null)
            sInstance = new TransactionDetailFragment();
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transaction_detail, null);
        initViews(v);
        addListenerForViews();
        bindDataOnViews();
        return v;
    }

    @Override
    public void onBackPress() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.remove(this);
        ft.commit();
        // Clearing the shared instance makes the next caller of getInstance receive a new fragment
        // instead of this removed one.
        sInstance = null;
    }

    @Override
    public void onClick(View v) {
        // btnNewTopup comes from StepFourFragment; no other click is handled.
        if (v == btnNewTopup) {
            refreshTabTopup();
            moveToTabTopup();
        }
    }

    /**
     * Removes this screen and resets the top-up flow fragments.
     */
    private void refreshTabTopup() {
        StepFourFragment stepFourFragment = StepFourFragment.getInstance();
        StepTwoFragment stepTwoFragment = StepTwoFragment.getInstance();
        StepThreeFragment stepThreeFragment = StepThreeFragment.getInstance();
        CreditCardPaymentFragment creditCardPaymentFragment = CreditCardPaymentFragment.getInstance();
        AddAddressFragment addAddressFragment = AddAddressFragment.getInstance();

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.remove(this);
        ft.remove(stepFourFragment);
        ft.remove(stepThreeFragment);
        ft.remove(stepTwoFragment);
        ft.remove(creditCardPaymentFragment);
        ft.remove(addAddressFragment);
        // onBackPress commits its own transaction that removes this fragment and clears sInstance
        // before ft below is committed.
        onBackPress();
        addAddressFragment.onRemove();
        creditCardPaymentFragment.onRemove();
        stepThreeFragment.onRemove();
        stepTwoFragment.onRemove();
        ft.commit();
    }

    /**
     * Moves to the top-up tab.
     */
    private void moveToTabTopup() {
        // The tab switch happens only when the host is MainActivity; with any other host nothing
        // changes.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).openTabByIndex(1);
        }
    }
}
