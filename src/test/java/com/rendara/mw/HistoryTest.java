/*
 * Tests the history and info tabs of MainActivity over rows that earlier top-ups stored in the
 * app's database. Those top-ups run through the real screens. Each test starts past the version
 * gate with a billing address saved, then uses topUp, paid and closedUnanswered to store paid,
 * unfinished or 3-D Secure rows before opening the history tab. rows() reads the database directly
 * in the same newest-first order the list uses, so its indexes line up with list positions until a
 * search filters the list. row and shown render a list position through the adapter and reduce it
 * to one comparable string. tap, tryAgain and longPress go through the list's own listeners and
 * the dialogs they leave.
 */
package com.rendara.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.rendara.mw.controller.database.DatabaseOpenHelper;
import com.rendara.mw.infrastructure.CommonObservable;
import com.rendara.mw.model.TransactionDetail;
import com.rendara.mw.view.MainActivity;
import com.rendara.mw.view.Secure3DCardConfirmActivity;
import com.rendara.mw.view.history.HistoryFragment;
import com.rendara.mw.view.infor.InfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;



/** The history tab (list, detail, retry, delete) over rows earlier top-ups stored, and the info tab. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/** The stand-in pays an even last digit at once and asks 3-D Secure for an odd one. */
	private static final String PAID = "4242424242424242", SECURE_3D = "4111111111111111";

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = AppTestSupport.startApp();
		AppTestSupport.awaitVersionGate();
		// Saved before any top-up: without an address, Confirm on the payment screen stops at a
		// question about adding one.
		AppTestSupport.saveBillingAddress(activity, "Home");
	}

	@Test
	public void historyShowsStoredTopUpsNewestFirstWithTheirIconsAndFiltersByNumber() throws Exception {
		// Before any top-up the history shows only its empty layout.
		tab(0);
		View history = HistoryFragment.getInstance().getView();
		assertTrue(history.findViewById(R.id.layoutNoTransaction).isShown());
		assertFalse(history.findViewById(R.id.layoutTranstions).isShown());

		paid("+41", "791234567");
		// The unfinished 3-D Secure row is newest, so it is position 0 and shows the fail icon
		// with no transaction id.
		closedUnanswered(topUp("+63", "9151234567", SECURE_3D));
		tab(0);
		assertFalse(history.findViewById(R.id.layoutNoTransaction).isShown());
		assertEquals(2, list().getCount());
		// The paid row is stored second from the top, matching list position 1; its id starts with
		// "T".
		String paidId = rows().get(1).getTransactionID();
		assertTrue(paidId.startsWith("T"));
		assertEquals("+639151234567 ic_transaction_fail", shown(0));
		assertEquals("+41791234567 ic_transaction_success " + paidId, shown(1));
		assertEquals("11.70 EUR", text(row(1), R.id.txtAmountPaid));

		((EditText) history.findViewById(R.id.edtSearch)).setText("4179");
		// Filtering follows the text change, so this polls; "4179" matches only the +41 number.
		AppTestSupport.idleUntil(() -> list().getCount() == 1);
		assertEquals("+41791234567 ic_transaction_success " + paidId, shown(0));
	}

	@Test
	public void aSuccessfulTopUpOpensItsDetailAndNewTopUpResetsTheTopUpTab() throws Exception {
		topUp("+41", "791234567", PAID);
		AppTestSupport.awaitReceipt(activity);
		tab(0);
		tap(0);
		View detail = detail();
		AppTestSupport.assertShowsSwisscomTopUp(detail, rows().get(0));

		detail.findViewById(R.id.btnNewTopup).performClick();
		AppTestSupport.idle();
		// New top-up removes the detail and every flow fragment, and the top-up tab is shown again
		// at its first step.
		for (String tag : new String[] { "TransactionDetailFragment", "StepFourFragment", "CreditCardPaymentFragment",
				"StepThreeFragment", "StepTwoFragment" }) {
			assertNull(tag, fragment(tag));
		}
		assertTrue(activity.findViewById(R.id.root_layout).isShown());
		assertFalse(activity.findViewById(R.id.root_layout_history).isShown());
		assertTrue(activity.findViewById(R.id.btnNext).isShown());
	}

	/** Rows the app stored: a 3-D Secure payment whose page was closed unanswered, and one cancelled at the bank. */
	@Test
	public void retryChecksThePaymentByTokenThenTopsUpThrough3dSecureOrSaysNotCompleted() throws Exception {
		// Two unfinished rows: the older one's page was closed unanswered, and the newer one's
		// page was answered "N" and returned.
		closedUnanswered(topUp("+41", "791234567", SECURE_3D));
		ShadowActivity.IntentForResult page = topUp("+41", "791234567", SECURE_3D);
		AppTestSupport.answerBankPage(page.intent.getStringExtra("html"), "N");
		shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, new Intent());
		AppTestSupport.awaitMessage(activity.getString(R.string.text_your_payment_3d_not_completed));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		tab(0);
		assertEquals(2, list().getCount());

		// Position 0 is the row answered "N": retrying it gives the same message and opens no
		// detail.
		tryAgain(0);
		AppTestSupport.awaitMessage(activity.getString(R.string.text_your_payment_3d_not_completed));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertNull(fragment("TransactionDetailFragment"));

		// Position 1 is the unanswered row: retrying it opens a new bank page, and "Y" completes
		// the top-up.
		tryAgain(1);
		page = AppTestSupport.await3dSecurePage(activity);
		AppTestSupport.answerBankPage(page.intent.getStringExtra("html"), "Y");
		shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, new Intent());
		View detail = detail();
		TransactionDetail stored = rows().get(1);
		// Only this row turns successful with a "T" id; the row answered "N" keeps its fail icon.
		assertEquals("Successful true", stored.getStatus() + " " + stored.getUsedForTopup());
		assertTrue(stored.getTransactionID().startsWith("T"));
		assertEquals(stored.getTransactionID(), text(detail, R.id.tvTransactionId));
		assertEquals("+41791234567 ic_transaction_success " + stored.getTransactionID(), shown(1));
		assertEquals("+41791234567 ic_transaction_fail", shown(0));
	}

	/**
	 * Branches only hand-written rows reach, written through the app's DatabaseOpenHelper: a paid
	 * top-up whose success was not recorded (retry answers 161100: done), and a copy of a paid, not
	 * yet topped-up payment's row for another product (the stand-in refunds it; then the original
	 * row's status check answers "6").
	 */
	@Test
	public void retryCountsADuplicateAsDoneAndMarksRefunds() throws Exception {
		// The paid row becomes toppedUp; the later page, answered "Y" but closed, leaves a
		// confirmed payment that is not topped up.
		paid("+41", "791234567");
		ShadowActivity.IntentForResult page = topUp("+41", "791234567", SECURE_3D);
		AppTestSupport.answerBankPage(page.intent.getStringExtra("html"), "Y");
		closedUnanswered(page);
		DatabaseOpenHelper database = new DatabaseOpenHelper(activity);
		TransactionDetail confirmed = rows().get(0), toppedUp = rows().get(1);
		// Marked not topped up with process status "0", so the row offers a retry although the
		// payment went through.
		toppedUp.setUsedForTopup("false");
		toppedUp.setStatusPaymentProcess("0");
		database.updateHistoryItem(toppedUp);
		// The copy differs only in product, from "-10" to "-20", and is added as the newest row.
		confirmed.setProductId(confirmed.getProductId().replace("-10", "-20"));
		database.addHistoryItem(confirmed);
		tab(0);
		assertEquals(3, list().getCount());

		// The newest row is at position 0, so toppedUp is now position 2; its retry counts as
		// done, opens its detail and marks it topped up.
		tryAgain(2);
		AppTestSupport.awaitMessage("This payment has already been used for a top-up");
		assertEquals(toppedUp.getTransactionID(), text(detail(), R.id.tvTransactionId));
		assertEquals("true", rows().get(2).getUsedForTopup());
		activity.onBackPressed();
		AppTestSupport.idle();

		// Position 0 is the copy: it is refunded, stays not topped up with status "6" and shows
		// the refund icon.
		tryAgain(0);
		AppTestSupport.awaitMessage("The top-up could not be delivered as requested; the payment has been refunded");
		assertEquals("false 6", rows().get(0).getUsedForTopup() + " " + rows().get(0).getStatusPaymentProcess());
		assertTrue(shown(0).startsWith("+41791234567 ic_refund"));
		// The original confirmed row's status check also answers "6", so it is marked refunded
		// without opening a detail.
		tryAgain(1);
		AppTestSupport.idleUntil(() -> "6".equals(rows().get(1).getStatusPaymentProcess()));
		assertEquals("+41791234567 ic_refund", shown(1));
		assertNull(fragment("TransactionDetailFragment"));
	}

	@Test
	public void longPressAndOkDeletesTheTransactionAndReloads() throws Exception {
		paid("+41", "791234567");
		topUp("+41", "791234567", PAID);
		AppTestSupport.awaitReceipt(activity);
		tab(0);
		String older = rows().get(1).getTransactionID();
		// Position 0 is the newest row; the neutral button confirms the delete.
		longPress(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppTestSupport.idle();
		// The delete reaches both the database and the reloaded list.
		assertEquals(1, rows().size());
		assertEquals(1, list().getCount());
		assertEquals(older, text(row(0), R.id.txtTransactionID));
	}

	/** After a search the list shows other positions than the stored order: each action takes the row shown. */
	@Test
	public void afterASearchTapRetryAndDeleteActOnTheRowShown() throws Exception {
		paid("+41", "791234567");
		closedUnanswered(topUp("+41", "791234567", SECURE_3D));
		topUp("+63", "9151234567", PAID);
		AppTestSupport.awaitReceipt(activity);
		tab(0);
		// Unfiltered, the +63 row is first, the unfinished +41 row second and the paid +41 row
		// third.
		String paidId = rows().get(2).getTransactionID();
		((EditText) HistoryFragment.getInstance().getView().findViewById(R.id.edtSearch)).setText("4179");
		// The search leaves the two +41 rows, so the paid one moves from position 2 to position 1.
		AppTestSupport.idleUntil(() -> list().getCount() == 2);

		tap(1);
		assertEquals(paidId, text(detail(), R.id.tvTransactionId));
		activity.onBackPressed();
		AppTestSupport.idle();
		// Position 0 is now the unfinished +41 row; its retry opens the 3-D Secure page.
		tryAgain(0);
		assertEquals(Secure3DCardConfirmActivity.class.getName(), AppTestSupport.await3dSecurePage(activity).intent.getComponent().getClassName());

		// The delete also takes the paid row shown at position 1, leaving the +63 row and the
		// unfinished one.
		longPress(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppTestSupport.idle();
		List<String> left = new ArrayList<>();
		for (TransactionDetail row : rows()) {
			left.add(row.getPhoneNumber() + " " + row.getUsedForTopup());
		}
		assertEquals("[+639151234567 true, +41791234567 false]", left.toString());
	}

	/** A retried top-up is reported and opened once; leaving the app and coming back repeats nothing. */
	@Test
	public void aRetriedTopUpIsReportedOnceAndStaysOpenAfterLeavingTheApp() throws Exception {
		ShadowActivity.IntentForResult page = topUp("+41", "791234567", SECURE_3D);
		AppTestSupport.answerBankPage(page.intent.getStringExtra("html"), "Y");
		closedUnanswered(page);
		tab(0);
		// Cleared so the count below covers only the retried top-up.
		AdWordsConversionReporter.reported.clear();
		tryAgain(0);
		detail();
		AppTestSupport.leaveAndReturn(activity);
		assertNotNull(fragment("TransactionDetailFragment"));
		assertEquals(1, AdWordsConversionReporter.reported.size());
	}

	/** Each opening of the history tab lists the rows anew; only the list shown observes them. */
	@Test
	public void reopeningTheHistoryLeavesOneListObserving() throws Exception {
		paid("+41", "791234567");
		tab(0);
		tab(1);
		tab(0);
		// The list from the earlier opening no longer observes, so only one observer is left.
		assertEquals(1, CommonObservable.getInstance().countObservers());
	}

	@Test
	public void tappingThePhoneNumberOnTheInfoTabCallsIt() throws Exception {
		tab(2);
		// The call intent is checked against whatever number the tab shows.
		TextView number = InfoFragment.getInstance().getView().findViewById(R.id.txtPhoneNumber);
		number.performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number.getText(), call.getData().toString());
	}

	/**
	 * Tops up as a user does: the number (dialling code first, so the country follows), the first
	 * product, Confirm, a scanned VISA card, Confirm on the payment screen. Returns how a 3-D Secure
	 * page was opened, if one was.
	 */
	private ShadowActivity.IntentForResult topUp(String code, String number, String card) throws Exception {
		// Opens the top-up tab first, since the caller may be on another tab.
		tab(1);
		AppTestSupport.topUpToPaymentScreen(activity, code, number, card);
		fragment("CreditCardPaymentFragment").getView().findViewById(R.id.btnConfirm).performClick();
		// Only the 3-D Secure card leads to a bank page; a paid card gives null.
		return SECURE_3D.equals(card) ? AppTestSupport.await3dSecurePage(activity) : null;
	}

	/** A paid top-up to the receipt, then "New top-up". */
	private void paid(String code, String number) throws Exception {
		topUp(code, number, PAID);
		// Waiting for the receipt ensures the payment has finished before New top-up resets the
		// flow.
		AppTestSupport.awaitReceipt(activity).findViewById(R.id.btnNewTopup).performClick();
		AppTestSupport.idle();
	}

	/** The 3-D Secure page closes without an answer: the top-up flow ends, its row stays unfinished. */
	private void closedUnanswered(ShadowActivity.IntentForResult page) {
		// Canceled with no data, as when the page is closed without an answer.
		shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
		AppTestSupport.idle();
		assertNull(fragment("CreditCardPaymentFragment"));
	}

	private View detail() throws InterruptedException {
		// The detail fragment and its view appear only once the looper has run, so this polls for
		// both.
		AppTestSupport.idleUntil(() -> fragment("TransactionDetailFragment") != null
				&& fragment("TransactionDetailFragment").getView() != null);
		return fragment("TransactionDetailFragment").getView();
	}

	private void tab(int index) {
		((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(index).performClick();
		AppTestSupport.idle();
	}

	private ListView list() {
		return HistoryFragment.getInstance().getView().findViewById(R.id.lvHistory);
	}

	private View row(int position) {
		// A fresh view from the adapter for that position, not the one on screen, so it reflects
		// the current data.
		return list().getAdapter().getView(position, null, list());
	}

	private void tap(int position) {
		// The position also stands as the row id.
		list().performItemClick(row(position), position, position);
		AppTestSupport.idle();
	}

	/** Taps an unfinished row and answers "Try again". */
	private void tryAgain(int position) {
		tap(position);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.text_confirmation_resend_topup), shadowOf(offer).getMessage().toString());
		// The neutral button is "Try again".
		offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
	}

	private void longPress(int position) {
		// The long-click listener is called directly with the rendered row.
		list().getOnItemLongClickListener().onItemLongClick(list(), row(position), position, position);
		assertEquals(activity.getString(R.string.text_confirmation_delete_transaction),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** What the row shows: number, status icon and, when shown, transaction id. */
	private String shown(int position) {
		View row = row(position);
		// The icon's resource id comes from the drawable's shadow; its entry name makes the string
		// readable.
		int icon = shadowOf(row.findViewById(R.id.ivStatus).getBackground()).getCreatedFromResId();
		// The id is added only when the row shows it: unfinished rows leave it out.
		return text(row, R.id.txtPhoneNumber) + " " + activity.getResources().getResourceEntryName(icon)
				+ (row.findViewById(R.id.txtTransactionID).getVisibility() == View.VISIBLE ? " " + text(row, R.id.txtTransactionID) : "");
	}

	private List<TransactionDetail> rows() {
		// A new helper each call, so every read sees the current database.
		return new DatabaseOpenHelper(activity).getListHistory();
	}

	private Fragment fragment(String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
