/*
 * Keeps one container per tab inside tab_content, in the same order as the buttons in tab_bar, and
 * switches tabs by index through openTabByIndex. The first creation adds the history, step one and
 * info fragments to their containers; later steps such as the card payment screen are added into
 * the top-up container. Results of activities started here come back through onActivityResult,
 * which forwards them to the step fragments' singletons or builds the payment screen from a card
 * scan. Back asks the topmost step fragment of the visible tab to handle it.
 */
package com.rendara.mw.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.ixrerex.netswipe.sdk.NetswipeSDK;
import com.rendara.mw.R;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.IxrerexCreditCardType;
import com.rendara.mw.view.history.HistoryFragment;
import com.rendara.mw.view.infor.InfoFragment;
import com.rendara.mw.view.topup.AddAddressFragment;
import com.rendara.mw.view.topup.CreditCardPaymentFragment;
import com.rendara.mw.view.topup.StepFourFragment;
import com.rendara.mw.view.topup.StepOneFragment;
import com.rendara.mw.view.topup.StepThreeFragment;
import com.rendara.mw.view.topup.StepTwoFragment;

/**
 * The launcher: three tabs (history, top-up, info), each a container that holds its base fragment
 * with the later steps added on top of it. The top-up tab (index 1) opens first.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Must match the history button's position in tab_bar and its container's position in
	 * tab_content.
	 */
	private static final int TAB_HISTORY = 0;
	private ViewGroup tabBar;
	private ViewGroup tabContent;
	private int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabBar = (ViewGroup) findViewById(R.id.tab_bar);
		tabContent = (ViewGroup) findViewById(R.id.tab_content);
		// onClick maps a button to its index, so tab_content needs a container at every index
		// tab_bar has; a missing one makes getChildAt return null.
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setOnClickListener(this);
		}

		// After recreation the fragment manager restores the fragments itself, so adding them
		// again would stack duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.root_layout_history, HistoryFragment.getInstance(), "HistoryFragment")
					.add(R.id.root_layout, StepOneFragment.getInstance(), "StepOneFragment")
					.add(R.id.root_layout_info, InfoFragment.getInstance(), "InfoFragment")
					.commit();
		}
		// currentTab is not saved, so a recreated activity always returns to the top-up tab.
		openTabByIndex(1);
	}

	/** Shows the tab's container (0 history, 1 top-up, 2 info); the history tab shows the database as it is now. */
	public void openTabByIndex(int index) {
		currentTab = index;
		for (int i = 0; i < tabBar.getChildCount(); i++) {
			tabBar.getChildAt(i).setSelected(i == index);
			tabContent.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
		HistoryFragment historyFragment = HistoryFragment.getInstance();
		// getView is null until the fragment has created its views, and the refresh is skipped
		// then.
		if (index == TAB_HISTORY && historyFragment.getView() != null) {
			historyFragment.showAllTransaction();
		}
	}

	@Override
	public void onClick(View tab) {
		openTabByIndex(tabBar.indexOfChild(tab));
	}

	/**
	 * Fragment-started requests are dispatched by super. The phone-code list that step one starts
	 * through this activity goes back to step one; the card scan opens the payment screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled pick, such as back in the country list, ends here without effect.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == StepOneFragment.REQUEST_CODE_SELECT_COUNTRY) {
			StepOneFragment.getInstance().onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == StepThreeFragment.RC_REQUEST) {
			StepThreeFragment.getInstance().onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == NetswipeSDK.REQUEST_CODE) {
			showCreditCardPayment(data);
		}
	}

	/** Hands the scanned card to the payment screen in the form its bindDataOnViews reads. */
	private void showCreditCardPayment(Intent data) {
		String cardType = data.getStringExtra(NetswipeSDK.EXTRA_CARD_TYPE);
		if (!IxrerexCreditCardType.isCheckSupportedCreditCardType(cardType)) {
			Utils.showMessageDialog(this, getString(R.string.text_number_card_is_invalid));
			return;
		}
		String number = data.getStringExtra(NetswipeSDK.EXTRA_CARD_NUMBER);
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < number.length(); i += 4) {
			// Groups by four from the left: 16 digits "1234567812345678" give "1234 5678 1234
			// 5678", and 15 digits leave a last group of three.
			grouped.append(i == 0 ? "" : " ").append(number, i, Math.min(i + 4, number.length()));
		}
		Bundle args = new Bundle();
		args.putString("creditCardType", cardType);
		args.putString("creditCardNumber", grouped.toString());
		// Month 7 with a year ending in 29 gives "07 / 29"; a missing extra falls back to 0 and
		// shows as "00".
		args.putString("expiryDate", String.format("%02d / %02d", data.getIntExtra(NetswipeSDK.EXTRA_EXPIRY_MONTH, 0),
				data.getIntExtra(NetswipeSDK.EXTRA_EXPIRY_YEAR, 0) % 100));
		args.putString("cardName", data.getStringExtra(NetswipeSDK.EXTRA_CARD_HOLDER_NAME));
		args.putString("cvv", data.getStringExtra(NetswipeSDK.EXTRA_CVV));
		args.putString("cardScanReference", data.getStringExtra(NetswipeSDK.EXTRA_SCAN_REFERENCE));
		// Goes into the top-up container whichever tab is showing; if a payment screen is already
		// there, this scan is dropped.
		Utils.addFragmentAvoidDuplicate(R.id.root_layout, getSupportFragmentManager(),
				CreditCardPaymentFragment.getInstance(), "CreditCardPaymentFragment", args);
	}

	/** Back goes to the top step of the current tab; on a tab's base screen it leaves the app. */
	@Override
	public void onBackPressed() {
		// findFragmentById returns the fragment added last to that container, which is the step on
		// screen.
		Fragment top = getSupportFragmentManager().findFragmentById(tabContent.getChildAt(currentTab).getId());
		// Checked from the latest step backwards; each of these handles back itself, and anything
		// else, such as step one or another tab's base, reaches super.
		if (top instanceof StepFourFragment) {
			((StepFourFragment) top).onBackPress();
		} else if (top instanceof CreditCardPaymentFragment) {
			((CreditCardPaymentFragment) top).onBackPress();
		} else if (top instanceof AddAddressFragment) {
			((AddAddressFragment) top).onBackPress();
		} else if (top instanceof StepThreeFragment) {
			((StepThreeFragment) top).onBackPress();
		} else if (top instanceof StepTwoFragment) {
			((StepTwoFragment) top).onBackPress();
		} else {
			super.onBackPressed();
		}
	}
}
