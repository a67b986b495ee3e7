/*
 * Runs the ID verification activity against the backend and walks its screens: country choice, the
 * country list, document types, the scan sides, and the result handed to the caller through
 * finish. Shared helpers drive the screens and the main looper, and documentFrame builds a camera
 * frame showing a document of a given shape. ShadowSslFactory and disabled Conscrypt let TLS run
 * under Robolectric. The last tests reach lower layers: socket protocols, gzip body reading, a
 * failing initiate call and a refused attempt.
 */
package evrario;

import static com.rendara.mw.AppTestSupport.idleUntil;
import static evrario.NetverifyTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrerex.netverify.sdk.NetverifyDocumentData;
import com.ixrerex.netverify.sdk.NetverifySDK;
import com.ixrerex.netverify.sdk.activity.NetverifyActivity;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.core.vo.DocumentType;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;
import com.ixrerex.netverify.sdk.extraction.templatematcher.TemplateInfoWrapper;

import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLSocket;

/** ID verification from the README's example against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSslFactory.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetverifyTest {

	/**
	 * Reads the name label of a country or document-type row.
	 */
	private static String text(View row) {
		return ((TextView) row.findViewById(ResourceIds.DOCUMENT_NAME)).getText().toString();
	}

	/** Entry, country and country list, document types; the chosen type's attempt starts and its first side shows. */
	@Test
	public void entryLeadsToTheChosenDocumentsScanScreen() throws Exception {
		NetverifyActivity sdk = start();
		ViewGroup country = (ViewGroup) awaitScreen(sdk, CountryFragment.class).getView();
		// The first row holds the current country, at first as a prompt; tapping it opens a list
		// whose second entry is United States, and the list's first child then picks Austria.
		assertEquals("Choose a country", text(country.getChildAt(0)));
		country.getChildAt(0).performClick();
		ViewGroup list = (ViewGroup) ((ViewGroup) awaitScreen(sdk, Screen.class).getView()).getChildAt(0);
		assertEquals("United States", ((TextView) list.getChildAt(1)).getText().toString());
		list.getChildAt(0).performClick();
		country = (ViewGroup) awaitScreen(sdk, CountryFragment.class).getView();
		assertEquals("Austria", text(country.getChildAt(0)));
		// Row 1 opens the document types: two are offered, passport first, so index 1 is the
		// identity card.
		country.getChildAt(1).performClick();
		ViewGroup types = awaitScreen(sdk, DocumentTypeFragment.class).documentList;
		assertEquals(2, types.getChildCount());
		assertEquals("Passport", text(types.getChildAt(0)));
		types.getChildAt(1).performClick();

		// The identity card's front uses line-find, and the start-attempt call must finish while
		// the activity stays open.
		ScanFragment scan = awaitScan(sdk);
		assertEquals(CardSide.FRONT, scan.side);
		assertEquals(DocumentScanMode.PICTURE_LINEFIND, scan.scanMode);
		assertEquals("IDENTITY_CARD", sdk.getModel().selectedDocumentType.getId().name());
		idleUntil(() -> sdk.getModel().callState == CallState.START_ATTEMPT_CALL_FINISHED);
		assertFalse(sdk.isFinishing());
	}

	/** An identity card by line-find, front and then back: the caller gets 100 with the backend's data. */
	@Test
	public void lineFindFrontAndBackReachTheCaller() throws Exception {
		NetverifyActivity sdk = start();
		ScanFragment front = toScanScreen(sdk, 0, 1);
		// 85.6 by 54 is the card's shape, the ID-1 size in millimetres; the same frame is used for
		// both sides.
		byte[] card = documentFrame(front, 85.6f / 54, 0.81f);
		capture(front, card);
		// The front screen is replaced after its capture; the back screen that follows is marked
		// to continue after its scan.
		idleUntil(() -> screen(sdk) != front);
		ScanFragment back = awaitScan(sdk);
		assertEquals(CardSide.BACK, back.side);
		assertTrue(sdk.getModel().continueAfterScan);
		capture(back, card);
		idleUntil(sdk::isFinishing);

		Caller caller = finish(sdk);
		assertEquals(NetverifySDK.RESULT_OK_CODE, caller.resultCode);
		assertEquals(sdk.getModel().scanReference, caller.result.getStringExtra(NetverifySDK.EXTRA_SCAN_REFERENCE));
		NetverifyDocumentData data = caller.result.getParcelableExtra(NetverifySDK.EXTRA_SCAN_DATA);
		assertEquals("AUT", data.get("issuingCountry"));
		assertEquals("IDENTITY_CARD", data.get("idType"));
		// The front keeps its image, and the back keeps an image with a file path.
		assertNotNull(sdk.getModel().scanImages[CardSide.FRONT.getIndex()]);
		assertNotNull(sdk.getModel().scanImages[CardSide.BACK.getIndex()].getImagePath());
	}

	/**
	 * A passport by template matching: its frame goes to the backend, whose data reaches the caller. The match, upright
	 * on the screen, has its box's area and no angle, and a parcel keeps its found corners.
	 */
	@Test
	public void templateMatchingReachesTheCaller() throws Exception {
		NetverifyActivity sdk = start();
		ScanFragment scan = toScanScreen(sdk, 0, 0);
		// A passport, row 0, is scanned by template matching; its frame has 125 by 88 proportions,
		// the ID-3 size in millimetres.
		assertEquals(DocumentScanMode.TEMPLATEMATCHER, scan.scanMode);
		capture(scan, documentFrame(scan, 125f / 88, 0.6f));
		TemplateInfoWrapper match = scan.scanProcessor.items.get(0);
		Rect box = match.getBoundingBox();
		// The area may differ from width*height by up to width+height; a 400x280 box, for example,
		// allows 112,000 ± 680. The angle must lie within 1 of 0.
		assertEquals(box.width() * box.height(), match.getArea(), box.width() + box.height());
		assertEquals(0, match.getAngle(), 1);
		// The write, the rewind to position 0 and the read through CREATOR make a round trip, and
		// the corners must match exactly (delta 0).
		Parcel parcel = Parcel.obtain();
		match.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertArrayEquals(match.getOriginalCorners(), TemplateInfoWrapper.CREATOR.createFromParcel(parcel).getOriginalCorners(), 0);
		idleUntil(sdk::isFinishing);

		Caller caller = finish(sdk);
		assertEquals(NetverifySDK.RESULT_OK_CODE, caller.resultCode);
		NetverifyDocumentData data = caller.result.getParcelableExtra(NetverifySDK.EXTRA_SCAN_DATA);
		assertEquals("PASSPORT", data.get("idType"));
		assertEquals("640x480", data.get("imageSize"));
	}

	/** Two quick taps on a document type open its scan screen once: back returns to the document types. */
	@Test
	public void doubleTapOpensOneScanScreen() throws Exception {
		NetverifyActivity sdk = start();
		// Both taps reach the same row before the looper idles, and a single back press returns to
		// the document types, which would fail if two scan screens had been stacked.
		View row = toDocumentTypes(sdk, 0).getChildAt(1);
		row.performClick();
		row.performClick();
		awaitScan(sdk);
		sdk.onBackPressed();
		awaitScreen(sdk, DocumentTypeFragment.class);
	}

	/** Loaded with a usable preselected country and document type, the loading screen announces it instead of asking. */
	@Test
	public void usablePreselectionIsAnnounced() throws Exception {
		NetverifyActivity sdk = start();
		awaitScreen(sdk, CountryFragment.class);
		ModelTemplate model = sdk.getModel();
		// The preselection fields are set only after the first country screen, and showing LOADING
		// again must send exactly one loaded broadcast and then return to the country screen.
		model.countryPreselectionEnabled = true;
		model.preselectedCountry = "AUT";
		model.preselectedDocumentType = NVDocumentType.IDENTITY_CARD;
		List<Intent> loaded = new ArrayList<>();
		// The receiver is registered before LOADING is shown so its broadcast is not missed; each
		// received intent is collected for the count.
		ControllerBroadcaster.getInstance(sdk).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loaded.add(intent);
			}
		}, new IntentFilter("com.ixrerex.netverify.sdk.ACTION_CONTROLLER_LOADED"));
		sdk.showFragment(ScreenName.LOADING);
		awaitScreen(sdk, CountryFragment.class);
		assertEquals(1, loaded.size());
	}

	/** The backend's sockets offer TLS 1.2 and 1.3 only, and the stand-in backend talks on them. */
	@Test
	public void backendSocketsOfferOnlyModernTls() throws Exception {
		// The backend must be running so localhost:443 can take the connection.
		startBackend();
		TrustedHttpClient client = new TrustedHttpClient(new BasicHttpParams(), "test");
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		trustStore.load(null, null);
		// A null plain socket makes the factory open its own connection. getSession completes the
		// handshake, so a valid session shows the backend spoke one of the offered protocols. The
		// list comparison also fixes the order, 1.3 before 1.2.
		SSLSocket socket = (SSLSocket) new PinnedSocketFactory(client, trustStore).createSocket(null, "localhost", 443, true);
		assertEquals(Arrays.asList("TLSv1.3", "TLSv1.2"), Arrays.asList(socket.getEnabledProtocols()));
		assertTrue(socket.getSession().isValid());
		socket.close();
	}

	/** A gzip-encoded body keeps its lines. */
	@Test
	public void gzipBodyKeepsItsLines() throws Exception {
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
			// The body ends in a newline, so readBody must both inflate according to
			// Content-Encoding and keep the final line break.
			out.write("first\nsecond\nthird\n".getBytes(StandardCharsets.UTF_8));
		}
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.setHeader("Content-Encoding", "gzip");
		response.setEntity(new ByteArrayEntity(zipped.toByteArray()));
		// The task's doInBackground does nothing; the task is created only to reach readBody.
		BackgroundTask<Void, Void, Boolean> task = new BackgroundTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return true;
			}
		};
		assertEquals("first\nsecond\nthird\n", task.readBody(response));
	}

	/** An unreachable backend: the error dialog retries the initiate; back on the first screen then cancels. */
	@Test
	public void initiateFailureRetriesThenBackCancels() throws Exception {
		// Pointing the shared static base URL at a missing path makes the initiate call fail;
		// finally restores it even if the wait fails, so later calls and tests use the real URL.
		String base = CallController.getBaseUrl();
		CallController.setBaseUrl(base + "gone/");
		NetverifyActivity sdk;
		try {
			sdk = start();
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		} finally {
			CallController.setBaseUrl(base);
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The server could not be reached.", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
		// The positive button retries the initiate, now against the restored URL, and reaches the
		// country screen; back from there cancels with USER_CANCELLED.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitScreen(sdk, CountryFragment.class);

		sdk.onBackPressed();
		Caller caller = finish(sdk);
		assertEquals(NetverifySDK.RESULT_CANCEL_CODE, caller.resultCode);
		assertEquals("USER_CANCELLED", caller.result.getStringExtra(NetverifySDK.EXTRA_ERROR_CODE));
	}

	/** A type the backend does not offer: the attempt is refused, without retry, and cancel gives 101. */
	@Test
	public void refusedAttemptCancels() throws Exception {
		NetverifyActivity sdk = start();
		awaitScreen(sdk, CountryFragment.class);
		// Appending a DRIVER_LICENSE type to country 0 makes it the third row, index 2, which the
		// backend refuses.
		sdk.getModel().getCountries().get(0).getDocumentTypes().add(new DocumentType(new JSONObject("{\"idType\": \"DRIVER_LICENSE\"}")));
		toScanScreen(sdk, 0, 2);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The refusal dialog offers no visible retry button, and its negative button finishes the
		// activity with START_ATTEMPT_REFUSED.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleUntil(sdk::isFinishing);

		Caller caller = finish(sdk);
		assertEquals(NetverifySDK.RESULT_CANCEL_CODE, caller.resultCode);
		assertEquals("START_ATTEMPT_REFUSED", caller.result.getStringExtra(NetverifySDK.EXTRA_ERROR_CODE));
	}
}
