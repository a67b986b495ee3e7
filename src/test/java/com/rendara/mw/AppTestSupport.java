package com.rendara.mw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rendara.mw.controller.database.DatabaseOpenHelper;
import com.rendara.mw.infrastructure.CommonObservable;
import com.rendara.mw.model.ProductTopUpMetaData;
import com.rendara.mw.model.TransactionDetail;
import com.rendara.mw.view.MainActivity;
import com.rendara.mw.view.model.request.AddShippingAddressRequest;
import com.rendara.mw.view.history.HistoryFragment;
import com.rendara.mw.view.history.TransactionDetailFragment;
import com.rendara.mw.view.infor.InfoFragment;
import com.rendara.mw.view.topup.AddAddressFragment;
import com.rendara.mw.view.topup.CreditCardPaymentFragment;
import com.rendara.mw.view.topup.StepFourFragment;
import com.rendara.mw.view.topup.StepOneFragment;
import com.rendara.mw.view.topup.StepThreeFragment;
import com.rendara.mw.view.topup.StepTwoFragment;

import com.ixrerex.netswipe.sdk.NetswipeSDK;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import eu.branebex.labs.android.d3s.D3SView;
import example.airtime.AirtimeService;
import example.airtime.StandInServer;

/** Starts the app as a user does, against the stand-in web service, and waits for its answers. */
public final class AppTestSupport {

	/**
	 * startApp nulls each static field whose type is the class itself. A class listed here with no
	 * such field keeps its statics.
	 */
	private static final Class<?>[] SINGLETONS = { StepOneFragment.class, StepTwoFragment.class,
			StepThreeFragment.class, StepFourFragment.class, CreditCardPaymentFragment.class, AddAddressFragment.class,
			HistoryFragment.class, TransactionDetailFragment.class, InfoFragment.class, CommonObservable.class,
			ProductTopUpMetaData.class };

	private AppTestSupport() {
	}

	/**
	 * The app keeps its screens and controllers in static singletons, and the test JVM keeps
	 * statics from one test to the next: a new app start begins without them.
	 */
	public static MainActivity startApp() throws Exception {
		AirtimeService.start();
		for (Class<?> type : SINGLETONS) {
			for (Field field : type.getDeclaredFields()) {
				// Only fields typed as their own class are reset; other statics, such as
				// constants, keep their values.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// setup() runs create, start, resume and visible; idle() then runs what those posted to
		// the main looper.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return activity;
	}

	/** Runs the main looper until the condition holds: loopj's answers arrive only while it runs. */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// Fails after 15 seconds of wall-clock time. The condition is tested after each idle, so
		// even one that already holds costs one idle.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			// The short sleep gives background threads time to post their answers before the next
			// idle.
			Thread.sleep(20);
		}
	}

	/** Waits until step one's version check is answered: its progress dialog has closed. */
	public static void awaitVersionGate() throws InterruptedException {
		idleUntil(() -> {
			// Taking the latest dialog means null, or a dialog still showing, keeps the wait
			// going. Any later dialog already closed also ends it.
			AlertDialog version = ShadowAlertDialog.getLatestAlertDialog();
			return version != null && !version.isShowing();
		});
	}

	/** Stores a Swiss billing address as the address form would. */
	public static void saveBillingAddress(Context context, String nickName) {
		AddShippingAddressRequest address = new AddShippingAddressRequest();
		address.setNickName(nickName);
		address.setFirstName("Ada");
		address.setLastName("Lovelace");
		address.setAddressLine1("Bahnhofstrasse 1");
		address.setAddressLine2("");
		address.setCity("Zürich");
		address.setZipCode("8001");
		address.setState("CH");
		address.setCountry("CH");
		address.setPhoneNumber("CH+41-791112233");
		address.setEmail("ada@example.com");
		// Written straight to the database, so the payment screen finds an address without going
		// through the form.
		new DatabaseOpenHelper(context).addBillingAddress(address);
	}

	public static void idle() {
		// Runs the tasks due now; it does not wait for background threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user leaves the app and comes back to it: the activity pauses and resumes. */
	public static void leaveAndReturn(Activity activity) {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		// Pause and resume only, with no stop, so the activity and its fragments stay in place.
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnResume(activity);
		idle();
	}

	/** The system rebuilds the activity, as on a rotation: returns the new one. */
	public static MainActivity rebuild(MainActivity activity) {
		// recreate saves, destroys and creates the activity again; the old instance must not be
		// used afterwards.
		activity.recreate();
		idle();
		// Returns the first resumed activity, which is the rebuilt one while only one is resumed.
		return (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
	}

	/** Waits until a dialog showing this message is up. */
	public static void awaitMessage(String text) throws InterruptedException {
		idleUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Compares the whole message exactly. String.valueOf turns a null message into the
			// text null.
			return dialog != null && dialog.isShowing() && text.equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
	}

	/** Waits for the receipt a top-up opens and returns its view. */
	public static View awaitReceipt(MainActivity activity) throws InterruptedException {
		// Waits for the view as well, since the fragment can be found by its tag before its view
		// exists.
		idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("StepFourFragment") != null
				&& activity.getSupportFragmentManager().findFragmentByTag("StepFourFragment").getView() != null);
		return activity.getSupportFragmentManager().findFragmentByTag("StepFourFragment").getView();
	}

	/** Waits for the app to open the 3-D Secure page and returns how it was opened. */
	public static ShadowActivity.IntentForResult await3dSecurePage(MainActivity activity) throws InterruptedException {
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// The one-element array lets the lambda keep the intent it takes. The first intent started
		// for a result ends the wait, whatever screen it opens, and callers check the component.
		idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
		return started[0];
	}

	/** The receipt or detail screen shows the stored top-up of the first Swisscom product (10 CHF for 11.70 EUR). */
	public static void assertShowsSwisscomTopUp(View screen, TransactionDetail row) {
		// Texts and view ids pair by index. The date and transaction id come from the stored row;
		// the three 10 CHF entries are price, local value and amount received.
		String[] shown = { "Successful", "+41791234567", "Swisscom", row.getDate(), row.getTransactionID(), "10 CHF",
				"10 CHF", "10 CHF", "11.70 EUR" };
		int[] ids = { R.id.tvTransactionStatus, R.id.tvPhoneNumber, R.id.tvOperator, R.id.tvDateTime, R.id.tvTransactionId,
				R.id.tvProductPrice, R.id.tvLocalValue, R.id.tvAmountReceived, R.id.tvAmountPaid };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
		}
	}

	/**
	 * Tops up as a user does up to the payment screen, once the version gate let step one in:
	 * step one (+41, the country follows, then the Swisscom number), Next, the first product
	 * (10 CHF for 11.70 EUR), Confirm, and the card scan's result (see the overload).
	 */
	public static CreditCardPaymentFragment topUpToPaymentScreen(MainActivity activity, String cardNumber) throws Exception {
		// Only this overload waits for the gate, so callers already on an open step one use the
		// other.
		awaitVersionGate();
		return topUpToPaymentScreen(activity, "+41", "791234567", cardNumber);
	}

	/**
	 * Confirms as startCardScan does, then hands MainActivity the card scan's result in
	 * NetswipeSDK's EXTRA_* contract: a VISA card with this number, expiring in March next year,
	 * CVV 123.
	 */
	public static CreditCardPaymentFragment topUpToPaymentScreen(MainActivity activity, String dialCode, String number,
			String cardNumber) throws Exception {
		// Gets the intent that Confirm started and hands a RESULT_OK back under it, as if the scan
		// screen had finished.
		Intent scan = startCardScan(activity, dialCode, number);
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent()
				.putExtra(NetswipeSDK.EXTRA_CARD_TYPE, "VISA")
				.putExtra(NetswipeSDK.EXTRA_CARD_NUMBER, cardNumber)
				.putExtra(NetswipeSDK.EXTRA_EXPIRY_MONTH, 3)
				.putExtra(NetswipeSDK.EXTRA_EXPIRY_YEAR, Calendar.getInstance().get(Calendar.YEAR) + 1)
				.putExtra(NetswipeSDK.EXTRA_CVV, "123")
				.putExtra(NetswipeSDK.EXTRA_CARD_HOLDER_NAME, "Ada Lovelace")
				.putExtra(NetswipeSDK.EXTRA_SCAN_REFERENCE, "scan-1"));
		idle();
		// Looked up after idle, so the fragment transaction that the result triggered has run.
		return (CreditCardPaymentFragment) activity.getSupportFragmentManager().findFragmentByTag("CreditCardPaymentFragment");
	}

	/**
	 * Types the dialling code (the country follows) and the number, Next, the first product,
	 * Confirm: returns the intent of the card-scan screen that Confirm started.
	 */
	public static Intent startCardScan(MainActivity activity, String dialCode, String number) throws Exception {
		EditText phone = activity.findViewById(R.id.edtPhoneNumber);
		phone.setText(dialCode);
		// setText and then append arrive as two separate text changes, the code alone first and
		// then the number.
		phone.append(number);
		activity.findViewById(R.id.btnNext).performClick();
		// The product list fills from an answer that arrives later. Testing for a non-empty
		// adapter also covers an adapter set before its data.
		idleUntil(() -> {
			ListView products = activity.findViewById(R.id.lvProduct);
			return products != null && products.getAdapter() != null && !products.getAdapter().isEmpty();
		});
		ListView products = activity.findViewById(R.id.lvProduct);
		// getView builds a row view for position 0 so the click has a view to carry.
		products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
		idle();
		// Confirm is looked up on step three's view, since the payment screen also has a view with
		// the id btnConfirm.
		activity.getSupportFragmentManager().findFragmentByTag("StepThreeFragment").getView()
				.findViewById(R.id.btnConfirm).performClick();
		// The shadow hands out each started intent once, so this call takes the intent that
		// Confirm started.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	/** The arguments a screen was handed, as Android gives them back once it has saved them in a Parcel. */
	public static Bundle savedArguments(Fragment screen) {
		// A round trip through a Parcel shows only what survives marshalling. The screen's class
		// loader lets the app's own Parcelables be rebuilt.
		Parcel parcel = Parcel.obtain();
		screen.getArguments().writeToParcel(parcel, 0);
		// Writing leaves the position at the end, so it is set back to 0 before reading.
		parcel.setDataPosition(0);
		Bundle saved = parcel.readBundle(screen.getClass().getClassLoader());
		parcel.recycle();
		return saved;
	}

	/**
	 * Answers the stand-in bank's 3-D Secure page for the payment in html (the text the app hands
	 * Secure3DCardConfirmActivity) as the user's browser would: result Y confirms, N cancels.
	 */
	public static HttpsURLConnection answerBankPage(String html, String result) throws Exception {
		// Strips the ACS URL and ?MD= from the front, leaving only the MD value: ACS_URL?MD=abc
		// gives abc.
		String md = html.substring((AirtimeService.ACS_URL + "?MD=").length());
		SSLContext trustAll = SSLContext.getInstance("TLS");
		trustAll.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		HttpsURLConnection confirm = (HttpsURLConnection) new URL("https://" + StandInServer.HOST + AirtimeService.ACS
				+ "confirm").openConnection();
		confirm.setSSLSocketFactory(trustAll.getSocketFactory());
		// Redirects are not followed, so the 302 and its Location header stay for the caller to
		// read.
		confirm.setInstanceFollowRedirects(false);
		confirm.setDoOutput(true);
		confirm.getOutputStream().write(("MD=" + md + "&TermUrl=" + URLEncoder.encode(D3SView.TERM_URL, "UTF-8")
				+ "&result=" + result).getBytes(StandardCharsets.UTF_8));
		// getResponseCode sends the request; any code but 302 fails the test here.
		assertEquals(302, confirm.getResponseCode());
		return confirm;
	}
}
