package com.rendara.mw;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.mw.controller.database.DatabaseOpenHelper;
import com.rendara.mw.controller.webservice.AirtimeTopUpController;
import com.rendara.mw.controller.webservice.AirtimeTopUpInterface;
import com.rendara.mw.infrastructure.Utils;
import com.rendara.mw.model.TransactionDetail;
import com.rendara.mw.view.MainActivity;
import com.rendara.mw.view.Secure3DCardConfirmActivity;
import com.rendara.mw.view.StateListActivity;
import com.rendara.mw.view.model.request.AddShippingAddressRequest;
import com.rendara.mw.view.model.request.CheckPaymentStatusRequest;
import com.rendara.mw.view.model.request.TopupRequest;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;

import eu.branebex.labs.android.d3s.D3SView;
import example.airtime.AirtimeService;
import example.airtime.StandInServer;

/** The card payment from the filled payment screen to the receipt, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

	/** Luhn-valid unless named so; the stand-in pays an even last digit at once and asks 3-D Secure for an odd one. */
	private static final String PAID = "4242424242424242", SECURE_3D = "4111111111111111", NOT_LUHN = "4242424242424241";
	/** The app's last request to each service of the stand-in, by service path. */
	private static final Map<String, JsonObject> sent = new ConcurrentHashMap<>();

	private MainActivity activity;
	/** How the payment screen opened the 3-D Secure page last. */
	private ShadowActivity.IntentForResult pageRequest;

	/** Serves the stand-in through a filter that records what the app sends, then starts the app. */
	@Before
	public void setUp() throws Exception {
		// The service is started by hand so that this instance can be mounted again behind the
		// filter.
		AirtimeService service = AirtimeService.start();
		HttpsServer server = StandInServer.start();
		// The existing mount is removed first, since createContext refuses a path already in use.
		server.removeContext(AirtimeService.BASE);
		server.createContext(AirtimeService.BASE, service).getFilters().add(new Filter() {
			@Override
			public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
				// The body stream can be read once only, so it is read in full, recorded and given
				// back as a fresh stream. The null leaves the response stream as it was.
				byte[] body = exchange.getRequestBody().readAllBytes();
				// Requests without a body are passed on but not recorded.
				if (body.length > 0) {
					// The key is the path after BASE, so BASE plus payment/processPayment is
					// stored as payment/processPayment. A later request to the same path replaces
					// the earlier one.
					sent.put(exchange.getRequestURI().getPath().substring(AirtimeService.BASE.length()),
							JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject());
				}
				exchange.setStreams(new ByteArrayInputStream(body), null);
				chain.doFilter(exchange);
			}

			@Override
			public String description() {
				return "records the app's requests";
			}
		});
		// Both collections are static and outlive earlier tests, so they are cleared before the
		// app starts.
		sent.clear();
		AdWordsConversionReporter.reported.clear();
		activity = AppTestSupport.startApp();
	}

	@Test
	public void billingAddressIsAddedThroughTheFormAndThePickedOneIsSent() throws Exception {
		View payment = AppTestSupport.topUpToPaymentScreen(activity, PAID).getView();
		// With no stored address the payment screen asks at once whether to add one; the positive
		// button opens the form.
		assertEquals(activity.getString(R.string.text_can_add_address), message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		View form = fragment("AddAddressFragment").getView();

		click(form, R.id.btnSave);
		for (int id : new int[] { R.id.edtNickname, R.id.edtFirstName, R.id.edtLastName, R.id.edtPhoneNumber,
				R.id.edtEmail, R.id.edtAddress1, R.id.edtZipcode, R.id.edtCity }) {
			assertEquals(activity.getString(R.string.error_edittext_cannot_be_empty), edit(form, id).getError());
		}
		assertNull(edit(form, R.id.edtAddress2).getError());
		// Nickname Home# and first name J0 are wrong on purpose, so each check fails on a later
		// save.
		fill(form, "Home#", "J0", "Appleseed", "jo@example.com", "Calle 5", "44100", "Guadalajara");
		pick(form, R.id.btnSelectCode, "United States");
		// The picked code shows on the button and sets the phone field to +1 followed by a space.
		assertEquals("US +1", text(form, R.id.btnSelectCode));
		EditText phone = edit(form, R.id.edtPhoneNumber);
		assertEquals("+1 ", phone.getText().toString());
		// Only part of the number is typed, so the phone check fails once the name errors are
		// fixed.
		phone.append("20255");
		// Fixed one at a time: nickname, then first name, then phone, each with its own error on
		// the next save.
		click(form, R.id.btnSave);
		assertEquals(activity.getString(R.string.error_edittext_special_character), edit(form, R.id.edtNickname).getError());
		edit(form, R.id.edtNickname).setText("Home");
		click(form, R.id.btnSave);
		assertEquals(activity.getString(R.string.error_edittext_first_middle_last_name), edit(form, R.id.edtFirstName).getError());
		edit(form, R.id.edtFirstName).setText("Jo");
		click(form, R.id.btnSave);
		assertEquals(activity.getString(R.string.text_phone_number_is_invalid), phone.getError());
		phone.append("50143");
		// Choosing Mexico shows the state picker. Saving without a state opens a dialog asking for
		// one.
		pick(form, R.id.btnSelectCountry, "Mexico");
		assertEquals("Mexico", text(form, R.id.btnSelectCountry));
		assertTrue(form.findViewById(R.id.btnSelectStateFragment).isShown());
		click(form, R.id.btnSave);
		assertEquals(activity.getString(R.string.text_select_state_of_country), message());
		pick(form, R.id.btnSelectState, "Jalisco");
		assertEquals("Jalisco", text(form, R.id.btnSelectState));
		// Another address, saved meanwhile, to pick instead of the new one.
		AppTestSupport.saveBillingAddress(activity, "Office");
		click(form, R.id.btnSave);
		// The form closes once its success dialog is confirmed.
		assertEquals(activity.getString(R.string.text_add_address_success), message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertNull(fragment("AddAddressFragment"));

		AddShippingAddressRequest saved = new DatabaseOpenHelper(activity).getBillingAddressByNickName("Home").get(0);
		// The stored row has the state MX-JAL for Jalisco and the country MX. The phone is the
		// code and number joined with a dash.
		assertEquals("Jo Appleseed Calle 5 44100 Guadalajara MX-JAL MX US+1-2025550143 jo@example.com",
				String.join(" ", saved.getFirstName(), saved.getLastName(), saved.getAddressLine1(), saved.getZipCode(),
						saved.getCity(), saved.getState(), saved.getCountry(), saved.getPhoneNumber(), saved.getEmail()));
		// The new address becomes the payment screen's choice, shown in upper case.
		assertEquals("HOME", text(payment, R.id.btnBillingAddress));
		click(payment, R.id.btnBillingAddress);
		ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Both stored addresses are offered in upper case, the new one first.
		assertEquals("[HOME, OFFICE]", Arrays.toString(list.getItems()));
		list.clickOnItem(1);
		assertEquals("OFFICE", text(payment, R.id.btnBillingAddress));
		click(payment, R.id.btnConfirm);
		AppTestSupport.awaitReceipt(activity);
		// The request carries the picked address's nickname as stored, in its own case.
		assertEquals("Office", sent.get("payment/processPayment").getAsJsonObject("billingAddress").get("nickName").getAsString());
	}

	@Test
	public void payWithoutSecure3dShowsTheReceiptAndRemembersTheNumber() throws Exception {
		AppTestSupport.saveBillingAddress(activity, "Home");
		// Confirming leads straight to the receipt, with no 3-D Secure step.
		click(AppTestSupport.topUpToPaymentScreen(activity, PAID).getView(), R.id.btnConfirm);
		View receipt = AppTestSupport.awaitReceipt(activity);

		TransactionDetail row = new DatabaseOpenHelper(activity).getListHistory().get(0);
		// A finished top-up is stored as Successful, used for top-up true and payment process
		// state 3, with a transaction id starting with T.
		assertTrue(row.getTransactionID().startsWith("T"));
		assertEquals("Successful true 3", row.getStatus() + " " + row.getUsedForTopup() + " " + row.getStatusPaymentProcess());
		AppTestSupport.assertShowsSwisscomTopUp(receipt, row);
		// The conversion is reported once, with the paid 11.70 in EUR and true as its last value.
		assertEquals(1, AdWordsConversionReporter.reported.size());
		assertEquals("[CONVERSION_ID_PLACEHOLDER, CONVERSION_LABEL_EUR_PLACEHOLDER, 11.70, true]",
				Arrays.toString(AdWordsConversionReporter.reported.get(0)));

		// New top-up removes every later step, leaving step one.
		click(receipt, R.id.btnNewTopup);
		AppTestSupport.idle();
		for (String step : new String[] { "StepTwoFragment", "StepThreeFragment", "CreditCardPaymentFragment", "StepFourFragment" }) {
			assertNull(step, fragment(step));
		}
		EditText number = activity.findViewById(R.id.edtPhoneNumber);
		// Typing +63 alone selects the country with that code.
		number.setText("+63");
		assertEquals("Philippines (+63)", text(activity.getWindow().getDecorView(), R.id.txtCountryCode));
		ListView recent = activity.findViewById(R.id.lstRecentPhoneNumber);
		assertTrue(recent.isShown());
		// The recent list holds only the number just topped up. Tapping it writes code and number
		// with a space between and switches the country back.
		assertEquals(1, recent.getAdapter().getCount());
		recent.performItemClick(recent.getAdapter().getView(0, null, recent), 0, 0);
		assertEquals("+41 791234567", number.getText().toString());
		assertEquals("Switzerland (+41)", text(activity.getWindow().getDecorView(), R.id.txtCountryCode));
	}

	@Test
	public void payThroughSecure3dAsksAgainUntilConfirmedThenShowsTheReceipt() throws Exception {
		AppTestSupport.saveBillingAddress(activity, "Home");
		click(AppTestSupport.topUpToPaymentScreen(activity, SECURE_3D).getView(), R.id.btnConfirm);
		Secure3DCardConfirmActivity page = await3dSecurePage();
		// The MD is kept to check that asking again reuses the same payment.
		String md = page.getIntent().getStringExtra("html").substring((AirtimeService.ACS_URL + "?MD=").length());

		// Going back before any answer makes the app open the page again, with the same MD.
		backFrom(page);
		page = await3dSecurePage();
		assertEquals(AirtimeService.ACS_URL + "?MD=" + md, page.getIntent().getStringExtra("html"));
		// The bank answers Y and redirects to TermUrl with the same MD and mdStatus=Y.
		HttpsURLConnection confirm = AppTestSupport.answerBankPage(page.getIntent().getStringExtra("html"), "Y");
		assertTrue(confirm.getHeaderField("Location").startsWith(D3SView.TERM_URL + "?MD=" + md + "&mdStatus=Y"));
		// Going back after the answer lets the app check the payment and then top up.
		backFrom(page);

		View receipt = AppTestSupport.awaitReceipt(activity);
		JsonObject check = sent.get("payment/checkPaymentStatus");
		// The status check sends an empty productToken and the same transaction id as the top-up.
		assertEquals("", check.get("productToken").getAsString());
		assertEquals(check.get("transactionID"), sent.get("topup/sendTopup").get("transactionID"));
		TransactionDetail row = new DatabaseOpenHelper(activity).getListHistory().get(0);
		// The stored row ends as for a payment without 3-D Secure: used for top-up true, process
		// state 3.
		assertEquals("true 3", row.getUsedForTopup() + " " + row.getStatusPaymentProcess());
		assertEquals(row.getTransactionID(), text(receipt, R.id.tvTransactionId));
	}

	@Test
	public void refusedCardShowsTheMessageAndEndsThePayment() throws Exception {
		AppTestSupport.saveBillingAddress(activity, "Home");
		// The number fails the Luhn check digit, and the payment ends with the not-completed
		// message.
		click(AppTestSupport.topUpToPaymentScreen(activity, NOT_LUHN).getView(), R.id.btnConfirm);
		AppTestSupport.awaitMessage(activity.getString(R.string.text_your_payment_3d_not_completed));
		AppTestSupport.idle();
		// After idle the payment and receipt screens are gone and step one's Next button shows
		// again.
		assertNull(fragment("CreditCardPaymentFragment"));
		assertNull(fragment("StepFourFragment"));
		assertTrue(activity.findViewById(R.id.btnNext).isShown());
	}

	@Test
	public void aSecondTopUpOfTheSameTransactionGets161100() throws Exception {
		AppTestSupport.saveBillingAddress(activity, "Home");
		click(AppTestSupport.topUpToPaymentScreen(activity, PAID).getView(), R.id.btnConfirm);
		AppTestSupport.awaitReceipt(activity);
		// The second request copies id, token key, number and product from the first recorded
		// top-up.
		JsonObject first = sent.get("topup/sendTopup");
		TopupRequest again = new TopupRequest();
		again.setTransactionID(first.get("transactionID").getAsString());
		again.setTokenKey(first.get("tokenKey").getAsString());
		again.setDestinationMsisdn(first.get("destinationMsisdn").getAsString());
		again.setProductId(first.get("productId").getAsString());
		List<Object[]> failures = new ArrayList<>();
		AirtimeTopUpController controller = AirtimeTopUpController.getInstance(activity);
		// A dynamic proxy stands in for the listener. It records only onFailure calls, as name and
		// second argument, and returns null for every call.
		controller.setAirtimeTopUpListener((AirtimeTopUpInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AirtimeTopUpInterface.class }, (proxy, method, args) -> {
					if (method.getName().startsWith("onFailure")) {
						failures.add(new Object[] { method.getName(), args[1] });
					}
					return null;
				}));
		// Sent through the controller directly, not the UI, for the same transaction a second
		// time.
		controller.sendTopUp(activity, true, again, "", false);
		AppTestSupport.idleUntil(() -> !failures.isEmpty());
		// The failure must be onFailureSendTopUp with code 161100.
		assertEquals("onFailureSendTopUp 161100", failures.get(0)[0] + " " + failures.get(0)[1]);
	}

	/** The receipt's hand-off, once Android has saved it, still holds the product and payment state of the stored row. */
	@Test
	public void theSavedHandOffToTheReceiptKeepsTheProductAndPaymentState() throws Exception {
		AppTestSupport.saveBillingAddress(activity, "Home");
		click(AppTestSupport.topUpToPaymentScreen(activity, PAID).getView(), R.id.btnConfirm);
		AppTestSupport.awaitReceipt(activity);
		// Read back after parcelling: product 411-10, state 3, and both market fields as empty
		// strings, since a null would print as null.
		TransactionDetail shown = AppTestSupport.savedArguments(fragment("StepFourFragment")).getParcelable("transaction_detail");
		assertEquals("[411-10, 3, , ]", Arrays.asList(shown.getProductId(), shown.getStatusPaymentProcess(),
				shown.getMobileMarketPrice(), shown.getMobileMarketId()).toString());
	}

	/** A status check started while the product list loads: each answer reaches its own listener and closes its own dialog. */
	@Test
	public void overlappingRequestsEachReachTheirOwnListenerAndCloseTheirOwnDialog() throws Exception {
		AppTestSupport.awaitVersionGate();
		Utils.savePreferenceWithKey(activity, "version_currency_airtime", "EUR");
		List<String> prices = new ArrayList<>(), status = new ArrayList<>();
		// Each instance gets its own listener before its request starts. Each answer must then
		// reach the listener set for its own request.
		AirtimeTopUpController first = AirtimeTopUpController.getInstance(activity);
		first.setAirtimeTopUpListener(recorder(prices));
		first.getListProductTopUp(activity, "+41791234567", "prices", true);
		CheckPaymentStatusRequest unknown = new CheckPaymentStatusRequest();
		unknown.setTransactionID("T0");
		AirtimeTopUpController second = AirtimeTopUpController.getInstance(activity);
		second.setAirtimeTopUpListener(recorder(status));
		second.checkPaymentStatus(activity, unknown, "status", true);
		// Four calls in all: a result and onFinish for each request.
		AppTestSupport.idleUntil(() -> prices.size() + status.size() == 4);
		// Every dialog ever shown must be closed, so each request dismissed its own progress
		// dialog.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
		assertEquals("[onSuccessListProductTopup, onFinish] [onFailureCheckPaymentStatus, onFinish]", prices + " " + status);
	}

	/** The card form's checks run before anything is sent: number shape, CVV, holder name, expiry. */
	@Test
	public void cardFormValidatesNumberCvvHolderAndExpiry() throws Exception {
		View payment = AppTestSupport.topUpToPaymentScreen(activity, PAID).getView();
		// Closes the ask-for-address dialog so the form's own checks can be reached.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		EditText number = edit(payment, R.id.edtNumberCard), cvv = edit(payment, R.id.edtCVV), holder = edit(payment, R.id.edtHolderName);
		// The scanned number shows in groups of four, and the expiry as month and two-digit year.
		assertEquals("4242 4242 4242 4242", number.getText().toString());
		assertEquals("03 / " + (Calendar.getInstance().get(Calendar.YEAR) + 1) % 100, text(payment, R.id.btnExpiryDate));

		String invalid = activity.getString(R.string.text_number_card_is_invalid);
		// Each row holds number, CVV and holder, then the expected errors for each, null for none.
		// Fifteen digits, a dash and a two-digit CVV are all invalid.
		String[][] cases = { { "4242 4242 4242 424", "123", "Ada", invalid, null, null },
				{ "4242-4242 4242 4242", "", "Ada", invalid, activity.getString(R.string.text_cvv_cannot_be_empty), null },
				{ "4242 4242 4242 4242", "12", "", null, activity.getString(R.string.text_cvv_is_invalid),
						activity.getString(R.string.text_card_holder_name_can_not_be_empty) } };
		for (String[] c : cases) {
			number.setText(c[0]);
			cvv.setText(c[1]);
			holder.setText(c[2]);
			click(payment, R.id.btnConfirm);
			// The entered value is the assertion message, naming the row that failed.
			assertEquals(c[0], c[3], str(number.getError()));
			assertEquals(c[1], c[4], str(cvv.getError()));
			assertEquals(c[2], c[5], str(holder.getError()));
		}
		cvv.setText("123");
		holder.setText("Ada");
		((TextView) payment.findViewById(R.id.btnExpiryDate)).setText("");
		click(payment, R.id.btnConfirm);
		assertEquals(activity.getString(R.string.text_error_scan_expiry_date), message());

		click(payment, R.id.btnExpiryDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The month is zero-based, so 10 is November and the button shows 11 / 31.
		picker.updateDate(2031, 10, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertEquals("11 / 31", text(payment, R.id.btnExpiryDate));
		click(payment, R.id.btnConfirm);
		// All fields pass: with no billing address the form asks for one instead of paying.
		assertEquals(activity.getString(R.string.text_can_add_address), message());
		// Nothing was sent to processPayment.
		AppTestSupport.idle();
		assertNull(sent.get("payment/processPayment"));
	}

	/** The receipt is reported once; it stays when the app is left and reopened, and when rebuilt. */
	@Test
	public void theReceiptIsReportedOnceAndStaysAfterLeavingTheAppOrARotation() throws Exception {
		AppTestSupport.saveBillingAddress(activity, "Home");
		click(AppTestSupport.topUpToPaymentScreen(activity, PAID).getView(), R.id.btnConfirm);
		AppTestSupport.awaitReceipt(activity);
		// Neither the pause nor the rebuild reports the conversion again; the count stays at one.
		AppTestSupport.leaveAndReturn(activity);
		assertNotNull(fragment("StepFourFragment"));
		MainActivity rebuilt = AppTestSupport.rebuild(activity);
		assertNotNull(rebuilt.getSupportFragmentManager().findFragmentByTag("StepFourFragment"));
		assertEquals(1, AdWordsConversionReporter.reported.size());
	}

	/** Back closes the address form shown, also after the system rebuilt the screen. */
	@Test
	public void backClosesTheAddressFormAfterTheScreenWasRebuilt() throws Exception {
		AppTestSupport.topUpToPaymentScreen(activity, PAID);
		// Opens the address form from the add-address question.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		MainActivity rebuilt = AppTestSupport.rebuild(activity);
		rebuilt.onBackPressed();
		AppTestSupport.idle();
		assertNull(rebuilt.getSupportFragmentManager().findFragmentByTag("AddAddressFragment"));
	}

	/** A pasted number without a picked dialling code asks for it; a listed country without states is saved alone. */
	@Test
	public void theAddressFormAsksForTheDiallingCodeAndSavesACountryWithoutState() throws Exception {
		AppTestSupport.topUpToPaymentScreen(activity, PAID);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		View form = fragment("AddAddressFragment").getView();
		fill(form, "Home", "Jo", "Appleseed", "jo@example.com", "Bahnhofstrasse 1", "8001", "Zurich");
		// A number pasted with +41 before any code is picked is refused with the select-code
		// message.
		edit(form, R.id.edtPhoneNumber).setText("+41791234567");
		click(form, R.id.btnSave);
		assertEquals(activity.getString(R.string.text_select_country_code), message());
		pick(form, R.id.btnSelectCode, "Switzerland");
		edit(form, R.id.edtPhoneNumber).append("791234567");
		pick(form, R.id.btnSelectCountry, "Switzerland");
		click(form, R.id.btnSave);
		// Switzerland has no states, so the country code CH is stored as the state.
		assertEquals("CH", new DatabaseOpenHelper(activity).getBillingAddressByNickName("Home").get(0).getState());
	}

	/** The state list of a country without states is empty, and typing a search keeps it so. */
	@Test
	public void theStateListOfACountryWithoutStatesCanBeSearched() {
		Bundle country = new Bundle();
		country.putString("country", "CH");
		StateListActivity list = Robolectric.buildActivity(StateListActivity.class,
				new Intent(activity, StateListActivity.class).putExtra("listState", country)).setup().get();
		// Searching a country without states still lists nothing.
		list.onQueryTextChange("Z");
		assertEquals(0, ((ListView) list.findViewById(R.id.lstState)).getCount());
	}

	/** An AirtimeTopUpInterface listener that records the names of its calls. */
	private AirtimeTopUpInterface recorder(List<String> calls) {
		// Adds each method name in call order; every call returns null.
		return (AirtimeTopUpInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { AirtimeTopUpInterface.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				});
	}

	/** Waits for the payment screen to open the 3-D Secure page, and opens it. */
	private Secure3DCardConfirmActivity await3dSecurePage() throws InterruptedException {
		pageRequest = AppTestSupport.await3dSecurePage(activity);
		// Checks that the 3-D Secure activity was started, then builds it from that same intent.
		assertEquals(Secure3DCardConfirmActivity.class.getName(), pageRequest.intent.getComponent().getClassName());
		return Robolectric.buildActivity(Secure3DCardConfirmActivity.class, pageRequest.intent).setup().get();
	}

	/** Presses Back on the 3-D Secure page and hands its result to MainActivity. */
	private void backFrom(Secure3DCardConfirmActivity page) {
		// Back must be handled, finish the page and still give RESULT_OK, even with no answer yet.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		// The result is handed back under the original request intent.
		shadowOf(activity).receiveResult(pageRequest.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	/** Opens a list screen from the button, taps the row showing text and hands the pick back. */
	private void pick(View form, int button, String text) throws ClassNotFoundException {
		click(form, button);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The list class comes from the intent, so one helper drives the code, country and state
		// lists, which all use lstState.
		Activity list = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
				.asSubclass(Activity.class), started.intent).setup().get();
		ListView rows = list.findViewById(R.id.lstState);
		// Rows are built with getView and matched on the exact text of a TextView child; the first
		// match is clicked.
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (shows((ViewGroup) row, text)) {
				rows.performItemClick(row, i, i);
				break;
			}
		}
		// If no row matched, the list is not finishing and this fails.
		assertTrue(list.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		AppTestSupport.idle();
	}

	private static boolean shows(ViewGroup row, String text) {
		// Only direct children are checked; a TextView nested deeper is not seen.
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i) instanceof TextView && text.equals(((TextView) row.getChildAt(i)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	private void fill(View form, String... values) {
		// Values go in order: nickname, first name, last name, email, address 1, zip, city; the
		// phone field is left as it is.
		int[] ids = { R.id.edtNickname, R.id.edtFirstName, R.id.edtLastName, R.id.edtEmail, R.id.edtAddress1,
				R.id.edtZipcode, R.id.edtCity };
		for (int i = 0; i < ids.length; i++) {
			edit(form, ids[i]).setText(values[i]);
		}
	}

	private Fragment fragment(String tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no dialog is up or the latest one has closed, so a closed dialog's message
		// never matches.
		return dialog == null || !dialog.isShowing() ? null : str(shadowOf(dialog).getMessage());
	}

	private static String str(CharSequence text) {
		return text == null ? null : text.toString();
	}

	private static void click(View parent, int id) {
		parent.findViewById(id).performClick();
	}

	private static EditText edit(View parent, int id) {
		return parent.findViewById(id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
