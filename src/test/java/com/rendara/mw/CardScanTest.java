/*
 * Drives the card-scan screen that step three's Confirm opens, feeding it camera frames the test
 * draws, and checks what reaches the app's payment screen and the backend. setUp starts the
 * NetswipeService backend and pins TrustedHttpClient to StandInServer's issuer key. It then starts
 * the app past its version gate, keeps the scan intent and registers one back camera turned a
 * quarter. Each test builds NetswipeActivity from that intent and calls show, which pushes a
 * frame() image into the camera's preview callback until a condition holds. It then calls
 * returnResult, which must run before the payment screen or step three is checked because it hands
 * the result to MainActivity.
 */
package com.rendara.mw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrerex.netswipe.sdk.NetswipeActivity;
import com.ixrerex.netswipe.sdk.NetswipeSDK;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrFont;
import com.rendara.mw.view.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import evrario.ShadowSslFactory;
import evrario.TrustedHttpClient;
import evrario.ViewIds;
import example.airtime.StandInServer;
import example.netswipe.NetswipeService;

/**
 * From step three's Confirm through the card-scan screen, whose camera is shown a card the test
 * draws, to the payment screen; and the scans that never reach it.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = ShadowSslFactory.class)
public class CardScanTest {

	/**
	 * Month 03 of the year after this one, as two digits, so the scanned card is not expired: in a
	 * year ending 24 this is "03/25".
	 */
	private static final String EXPIRY = "03/" + (Calendar.getInstance().get(Calendar.YEAR) % 100 + 1);

	/**
	 * Started fresh for each test; the first test reads back through it the holder name the scan
	 * screen reported.
	 */
	private NetswipeService backend;
	private MainActivity activity;
	/** The card-scan screen's intent, as step three's Confirm started it. */
	private Intent scan;

	@Before
	public void setUp() throws Exception {
		backend = NetswipeService.start();
		// The key's encoded form as Base64, set before the app starts so the app's requests are
		// checked against it.
		TrustedHttpClient.pinnedKeyString = Base64.getEncoder().encodeToString(StandInServer.issuerKey().getEncoded());
		activity = AppTestSupport.startApp();
		AppTestSupport.awaitVersionGate();
		// The same intent rebuilds the scan screen in every case below and identifies the request
		// when a result is handed back.
		scan = AppTestSupport.startCardScan(activity, "+41", "791234567");
		// Camera 0 faces back with orientation 90, the quarter turn frame() draws for; the last
		// case clears it to have no camera.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
	}

	@Test
	public void scannedCardFillsThePaymentScreen() throws Exception {
		NetswipeActivity screen = Robolectric.buildActivity(NetswipeActivity.class, scan).setup().get();
		EditText name = view(screen, NetswipeSDK.EXTRA_CARD_HOLDER_NAME);
		// Frames are fed until the holder-name field is shown, which happens only once the screen
		// has read the card.
		show(screen, () -> name.isShown(), "4242 4242 4242 4242", EXPIRY, "ADA LOVELACE");
		assertEquals("4242 4242 4242 4242", text(screen.findViewById(ViewIds.CARD_NUMBER)));
		assertEquals(EXPIRY, text(screen.findViewById(ViewIds.EXPIRY_DATE)));
		assertEquals("ADA LOVELACE", text(name));
		name.setText("Ada Lovelace");
		// The done action is found by its position, index 2, in the name field's parent.
		View done = ((ViewGroup) name.getParent()).getChildAt(2);
		done.performClick();
		EditText cvv = view(screen, NetswipeSDK.EXTRA_CVV);
		// The first click with no CVV leaves the screen open with an error on that field; only the
		// second click, after 123, finishes it.
		assertNotNull(cvv.getError());
		cvv.setText("123");
		done.performClick();
		Intent card = returnResult(screen);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		View payment = activity.getSupportFragmentManager().findFragmentByTag("CreditCardPaymentFragment").getView();
		assertEquals("4242 4242 4242 4242", text(payment.findViewById(R.id.edtNumberCard)));
		// The payment screen spaces the slash, so "03/25" shows as "03 / 25".
		assertEquals(EXPIRY.replace("/", " / "), text(payment.findViewById(R.id.btnExpiryDate)));
		assertEquals("Ada Lovelace", text(payment.findViewById(R.id.edtHolderName)));
		assertEquals("123", text(payment.findViewById(R.id.edtCVV)));
		assertEquals(R.drawable.ic_visa_card, shadowOf(payment.findViewById(R.id.ivCardType).getBackground()).getCreatedFromResId());
		String scanReference = card.getStringExtra(NetswipeSDK.EXTRA_SCAN_REFERENCE);
		// The name typed over the scanned one reaches the backend under the result's scan
		// reference; this polls until it does.
		AppTestSupport.idleUntil(() -> "Ada Lovelace".equals(backend.cardHolderName(scanReference)));
		// the card passes the payment screen's checks: next it asks for a billing address
		payment.findViewById(R.id.btnConfirm).performClick();
		assertEquals(activity.getString(R.string.text_can_add_address),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void refusedOrUnreadCardsLeaveStepThree() throws Exception {
		// a number failing the check digit is refused on the screen; Back cancels
		NetswipeActivity refused = Robolectric.buildActivity(NetswipeActivity.class, scan).setup().get();
		// Changing the last digit to 1 breaks the Luhn check digit, so the screen shows its
		// refusal and keeps the number field empty.
		show(refused, () -> shows(refused, "Card number not valid"), "4242 4242 4242 4241", EXPIRY, "ADA LOVELACE");
		assertEquals("", text(refused.findViewById(ViewIds.CARD_NUMBER)));
		refused.onBackPressed();
		// Back finishes with no data: returnResult gives null, and the payment screen never opens.
		assertNull(returnResult(refused));
		assertPaymentScreenClosed();

		// a type the screen accepts but the app does not (American Express)
		NetswipeActivity amex = Robolectric.buildActivity(NetswipeActivity.class, scan).setup().get();
		EditText name = view(amex, NetswipeSDK.EXTRA_CARD_HOLDER_NAME);
		// A 15-digit number with a 4-digit CVV, which the scan screen accepts.
		show(amex, () -> name.isShown(), "3782 822463 10005", EXPIRY, "ADA LOVELACE");
		((EditText) view(amex, NetswipeSDK.EXTRA_CVV)).setText("1234");
		((ViewGroup) name.getParent()).getChildAt(2).performClick();
		// The scan screen returns this card type, and the app answers with its invalid-number
		// message instead of the payment screen.
		assertEquals("AMERICAN_EXPRESS", returnResult(amex).getStringExtra(NetswipeSDK.EXTRA_CARD_TYPE));
		assertEquals(activity.getString(R.string.text_number_card_is_invalid),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertPaymentScreenClosed();

		// no camera: canceled at once
		ShadowCamera.clearCameraInfo();
		// With no camera info registered, the screen finishes itself as canceled once the looper
		// runs.
		NetswipeActivity noCamera = Robolectric.buildActivity(NetswipeActivity.class, scan).setup().get();
		AppTestSupport.idle();
		assertTrue(noCamera.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noCamera).getResultCode());
	}

	private void assertPaymentScreenClosed() {
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("CreditCardPaymentFragment"));
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("StepThreeFragment").isVisible());
	}

	/** Hands the finished screen's result to MainActivity as the system does; returns its data. */
	private Intent returnResult(NetswipeActivity screen) {
		// Only a finishing screen has a result to hand on.
		assertTrue(screen.isFinishing());
		Intent data = shadowOf(screen).getResultIntent();
		// The request intent must be the one the app started, so that MainActivity receives the
		// result for its own request.
		shadowOf(activity).receiveResult(scan, shadowOf(screen).getResultCode(), data);
		AppTestSupport.idle();
		return data;
	}

	/** Holds a card with these lines before the screen's camera, frame after frame, until the condition holds. */
	private static void show(NetswipeActivity screen, BooleanSupplier until, String... lines) throws Exception {
		// The private cameraController.camera field holds the camera whose preview callback the
		// screen registered.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "cameraController"), "camera");
		// Built once at the preview size and reused for every poll.
		byte[] frame = frame(camera.getParameters().getPreviewSize(), lines);
		AppTestSupport.idleUntil(() -> {
			// Each poll delivers one frame and then tests the condition.
			shadowOf(camera).invokePreviewCallback(frame);
			return until.getAsBoolean();
		});
	}

	/**
	 * An NV21 camera frame of a light card on a dark ground, the lines printed on it in OcrFont.
	 * The back camera is turned a quarter: the screen shows the frame's column c as its row c, and
	 * the frame's row r as its column (frame height - 1 - r).
	 */
	private static byte[] frame(Camera.Size size, String... lines) {
		// width and height describe the upright picture; the buffer itself is size.width by
		// size.height and gets the picture rotated.
		int width = size.height;
		int height = size.width;
		// NV21 is a full luma plane followed by half as many chroma bytes; 128 makes chroma
		// neutral, so only the luma written below matters.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// The card is 5/6 of the upright width in an 8:5 shape: width 480 gives a 400 by 250 card
		// at left 40 and a font pixel of 3.
		int cardWidth = width * 5 / 6;
		int cardHeight = cardWidth * 5 / 8;
		int left = (width - cardWidth) / 2;
		int top = (height - cardHeight) / 2;
		int pixel = width / 160;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int level = 30;
				if (x >= left && x < left + cardWidth && y >= top && y < top + cardHeight) {
					int column = (x - left) / pixel - 6;
					int line = ((y - top) / pixel - 20) / 12;
					int row = ((y - top) / pixel - 20) % 12;
					// The y - top test comes before lines[line]: 12 font pixels above the text
					// gives line -1 with row 0, which the row test lets through.
					boolean ink = column >= 0 && row >= 0 && line < lines.length && y - top >= 20 * pixel
							&& column / OcrFont.PITCH < lines[line].length() && column % OcrFont.PITCH < OcrFont.WIDTH
							&& row < OcrFont.HEIGHT && OcrFont.isInk(lines[line].charAt(column / OcrFont.PITCH), column % OcrFont.PITCH, row);
					// Dark ink on light card, both against the background level 30.
					level = ink ? 20 : 220;
				}
				// Upright (x, y) goes to buffer row size.height - 1 - x, column y, matching the
				// quarter turn of the camera.
				frame[(size.height - 1 - x) * size.width + y] = (byte) level;
			}
		}
		return frame;
	}

	private static <T extends View> T view(Activity screen, String tag) {
		// The scan screen's fields are looked up by the extra names used as their tags.
		return screen.getWindow().getDecorView().findViewWithTag(tag);
	}

	private static boolean shows(Activity screen, String text) {
		ArrayList<View> found = new ArrayList<>();
		// The whole window is searched, so the text counts wherever the screen shows it.
		screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
