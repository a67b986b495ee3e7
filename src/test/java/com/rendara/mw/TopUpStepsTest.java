/*
 * Drives the top-up flow from MainActivity: the version check at start, step one's number entry
 * and country picker, step two's product list, and step three's summary and confirm. setUp starts
 * a fresh app and waits for the version answer, so every test begins on step one. The helpers
 * type, press or tap and then idle the main looper, so fragment changes have happened before the
 * assertions run. A differing airtime.version system property makes the next start show the update
 * prompt, so it is cleared after every test.
 */
package com.rendara.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrerex.netswipe.sdk.NetswipeActivity;
import com.ixrerex.netswipe.sdk.NetswipeSDK;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.Country;
import com.rendara.mw.model.Transaction;
import com.rendara.mw.view.MainActivity;
import com.rendara.mw.view.PhoneCountryListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The version gate and the first three top-up steps, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TopUpStepsTest {

	/**
	 * The activity under test; a test that restarts the app replaces it, and view and text always
	 * look up the current one.
	 */
	private MainActivity activity;

	/** Starts the app and waits until step one's version request is answered. */
	@Before
	public void setUp() throws Exception {
		activity = AppTestSupport.startApp();
		AppTestSupport.awaitVersionGate();
	}

	@After
	public void tearDown() {
		// Clearing the property here rather than inside the test means a failed assertion still
		// cannot leave the other version for later tests.
		System.clearProperty("airtime.version");
	}

	@Test
	public void versionGateLetsTheSameVersionInAndBlocksAnother() throws Exception {
		// After the gate has passed, the latest dialog is still the progress dialog shown while
		// the version was asked, and step one stays usable.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(asked instanceof ProgressDialog);
		assertEquals(activity.getString(R.string.text_title_update_version), shadowOf(asked).getMessage());
		assertTrue(view(R.id.edtPhoneNumber).isShown());

		// Restarts with version 0.9, then waits until a dialog other than the progress one is the
		// latest; that dialog is the update prompt.
		System.setProperty("airtime.version", "0.9");
		activity = AppTestSupport.startApp();
		AppTestSupport.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals(activity.getString(R.string.text_message_update_version), shadowOf(update).getMessage());
		// The prompt's negative button finishes the activity, so the app cannot go on at the other
		// version.
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void enterNumberByCodeOrCountryListAndGoNext() throws Exception {
		EditText number = (EditText) view(R.id.edtPhoneNumber);
		// Typing the bare code 41 makes the field append a space, and the country label follows
		// the recognised code.
		number.setText("41");
		assertEquals("41 ", number.getText().toString());
		assertEquals("Switzerland (+41)", text(R.id.txtCountryCode));

		// An empty number and a too-short number give the input error; a letter inside an
		// otherwise full-length number gives the invalid error instead.
		next("");
		assertEquals(activity.getString(R.string.text_input_phone_number), number.getError());
		next("41 7912");
		assertEquals(activity.getString(R.string.text_input_phone_number), number.getError());
		next("41 79x234567");
		assertEquals(activity.getString(R.string.text_phone_number_is_invalid), number.getError());

		// The picker is started for result, and Robolectric only records it, so the test builds
		// the list activity from that intent and later feeds its result back by hand.
		view(R.id.btnSelectCountry).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PhoneCountryListActivity.class.getName(), started.intent.getComponent().getClassName());
		PhoneCountryListActivity list = Robolectric.buildActivity(PhoneCountryListActivity.class, started.intent).setup().get();
		ListView countries = list.findViewById(R.id.lstState);
		// Scans the list for code PH; if no row had that code, the index would run past the end
		// and the cast or lookup would throw.
		int philippines = 0;
		while (!"PH".equals(((Country) countries.getItemAtPosition(philippines)).getCode())) {
			philippines++;
		}
		// Clicking a row finishes the list with a result, and receiving it replaces the field with
		// +63 and a trailing space.
		countries.performItemClick(countries.getAdapter().getView(philippines, null, countries), philippines, philippines);
		assertTrue(list.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("+63 ", number.getText().toString());
		assertEquals("Philippines (+63)", text(R.id.txtCountryCode));

		// A number typed without '+' is accepted, rewritten with '+', and handed to
		// StepTwoFragment as its phoneNumber argument.
		next("63 9171234567");
		assertNull(number.getError());
		assertEquals("+63 9171234567", number.getText().toString());
		Fragment stepTwo = activity.getSupportFragmentManager().findFragmentByTag("StepTwoFragment");
		assertEquals("+63 9171234567", stepTwo.getArguments().getString("phoneNumber"));
		// the number reaches the service; its answer must not reach the next test's app
		AppTestSupport.idleUntil(() -> ((ListView) view(R.id.lvProduct)).getAdapter() != null);
		assertEquals("Globe", text(R.id.tvOperation));
	}

	@Test
	public void chooseProductFromPricedListOrLeaveOnFailure() throws Exception {
		// A number starting +41 99 makes step two fail: its fragment is removed and the latest
		// dialog's message names the number.
		next("+41 991234567");
		AppTestSupport.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("StepTwoFragment") == null);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("+41 99"));

		ListView products = openProducts();
		assertEquals("Switzerland", text(R.id.tvCountry));
		assertEquals("Swisscom", text(R.id.tvOperation));
		// Each row is a destination amount in CHF with its price in EUR; for example, row 1 is 20
		// CHF for 23.41 EUR.
		String[][] rows = { { "10", "11.70" }, { "20", "23.41" }, { "50", "58.51" } };
		assertEquals(rows.length, products.getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = products.getAdapter().getView(i, null, products);
			assertEquals(rows[i][0] + " CHF", text(row, R.id.tvProductName) + " " + text(row, R.id.tvDestinationCurrency));
			assertEquals(rows[i][1] + " EUR", text(row, R.id.tvPrice) + " " + text(row, R.id.tvPriceCurrency));
		}

		// Tapping row 1 opens StepThreeFragment with a Transaction argument, whose option id is
		// 411-20 and whose collect text joins the price and its currency.
		tapProduct(products, 1);
		Transaction chosen = activity.getSupportFragmentManager().findFragmentByTag("StepThreeFragment").getArguments()
				.getParcelable("transaction");
		assertEquals("411-20", chosen.getOperatorOption().getId());
		assertEquals("23.41 EUR", chosen.getPleaseCollect());
	}

	/** Step three's hand-off, once Android has saved it, still holds the chosen product and both currencies. */
	@Test
	public void theSavedHandOffToStepThreeKeepsTheProductAndCurrencies() throws Exception {
		tapProduct(openProducts(), 1);
		// The Transaction is read from AppTestSupport.savedArguments rather than the live
		// arguments, so both currencies and the retail price must come through that path.
		Transaction chosen = AppTestSupport.savedArguments(activity.getSupportFragmentManager()
				.findFragmentByTag("StepThreeFragment")).getParcelable("transaction");
		assertEquals("CHF EUR", chosen.getDestinationCurrency() + " " + chosen.getOriginatingCurrency());
		assertEquals("411-20 23.41", chosen.getOperatorOption().getId() + " " + chosen.getOperatorOption().getRetailPrice());
	}

	@Test
	public void confirmStoresTheTopUpAndStartsTheCardScan() throws Exception {
		ListView products = openProducts();
		tapProduct(products, 1);
		View stepThree = activity.getSupportFragmentManager().findFragmentByTag("StepThreeFragment").getView();
		// The summary shows the destination amount three times (product, local value, amount
		// received) and the EUR price as the amount to collect.
		assertEquals("+41 791234567", text(stepThree, R.id.txtPhoneNumber));
		assertEquals("Swisscom", text(stepThree, R.id.txtOperator));
		assertEquals("20 CHF", text(stepThree, R.id.txtProduct));
		assertEquals("20 CHF", text(stepThree, R.id.txtLocalValue));
		assertEquals("20 CHF", text(stepThree, R.id.txtAmountReceived));
		assertEquals("23.41 EUR", text(stepThree, R.id.txtPleaseCollect));

		// Cancel removes step three without starting any activity; tapping row 2 then reopens step
		// three with the 50 CHF product.
		stepThree.findViewById(R.id.btnCancel).performClick();
		AppTestSupport.idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("StepThreeFragment"));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		tapProduct(products, 2);
		stepThree = activity.getSupportFragmentManager().findFragmentByTag("StepThreeFragment").getView();
		((EditText) stepThree.findViewById(R.id.edtSendPhoneNumber)).setText("+41 761112233");
		((EditText) stepThree.findViewById(R.id.edtText)).setText("Happy birthday");
		// Confirm stores the price, sender number, message and product id in preferences, then
		// starts the card-scan activity for result; 58.51 is row 2's price.
		stepThree.findViewById(R.id.btnConfirm).performClick();
		assertEquals("58.51", Utils.getSavedPreferenceWithKey(activity, "amount", null));
		assertEquals("+41 761112233", Utils.getSavedPreferenceWithKey(activity, "senderMsisdn", null));
		assertEquals("Happy birthday", Utils.getSavedPreferenceWithKey(activity, "freeSMS", null));
		assertEquals("411-50", Utils.getSavedPreferenceWithKey(activity, "productId", null));
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(NetswipeActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(NetswipeSDK.REQUEST_CODE, scan.requestCode);
	}

	/** Types the number on step one and presses Next. */
	private void next(String number) {
		((EditText) view(R.id.edtPhoneNumber)).setText(number);
		view(R.id.btnNext).performClick();
		// Idling after the click lets validation and any fragment change finish before the caller
		// asserts.
		AppTestSupport.idle();
	}

	/** Goes to step two with a Swisscom number and waits for its product list. */
	private ListView openProducts() throws Exception {
		// A number starting +41 79 goes straight to step two; the wait needs a non-empty adapter,
		// not just any adapter.
		next("+41 791234567");
		ListView products = (ListView) view(R.id.lvProduct);
		AppTestSupport.idleUntil(() -> products.getAdapter() != null && !products.getAdapter().isEmpty());
		return products;
	}

	private void tapProduct(ListView products, int position) {
		// performItemClick needs a row view, so one is built with a null convertView; idling then
		// lets step three open.
		products.performItemClick(products.getAdapter().getView(position, null, products), position, position);
		AppTestSupport.idle();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		// Searches the whole window, so it finds a view in whichever fragment is currently
		// showing.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
