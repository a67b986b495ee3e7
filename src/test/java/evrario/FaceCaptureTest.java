/*
 * Starts the SDK activity and waits for the country screen, then sets the model by hand to Austria
 * and its passport and shows the face-side scan fragment directly. Once the face view is visible,
 * a tap followed by one preview frame makes the activity finish. The result handed back through
 * finish must carry code 100 and the model's scan reference.
 */
package evrario;

import static com.rendara.mw.AppTestSupport.idleUntil;
import static evrario.NetverifyTestSupport.awaitScreen;
import static evrario.NetverifyTestSupport.finish;
import static evrario.NetverifyTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ixrerex.netverify.sdk.activity.NetverifyActivity;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/**
 * The face side of a passport: a tap on the face view takes the next frame, and the capture ends at the caller.
 * No offered document has its scan on the face side, so the test starts that side's screen as the host starts any
 * side's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSslFactory.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FaceCaptureTest {

	@Test
	public void tappedFaceViewCapturesOneFrameAndFinishes() throws Exception {
		NetverifyActivity sdk = start();
		awaitScreen(sdk, CountryFragment.class);
		ModelTemplate model = sdk.getModel();
		// Advances selectedCountryIndex from its current value until the country's ISO code is
		// AUT; the pre-increment skips the current entry, and if AUT were absent get would throw.
		while (!model.getCountries().get(++model.selectedCountryIndex).getIsoCode().equals("AUT")) {
		}
		model.selectedDocumentType = model.getSelectedCountry().getDocumentType(NVDocumentType.PASSPORT);
		sdk.showFragment(ScanFragment.newInstanceForDocument(model.selectedDocumentType, CardSide.FACE, false));
		ScanFragment scan = awaitScreen(sdk, ScanFragment.class);
		View faceView = scan.getView().findViewById(ResourceIds.FACE_VIEW);
		// Waits until the face view is visible, then checks that the fragment has switched to face
		// scanning.
		idleUntil(() -> faceView.getVisibility() == View.VISIBLE);
		assertEquals(DocumentScanMode.FACE, scan.scanMode);

		faceView.performClick();
		// One blank frame of 640x480 NV21 size follows the tap; nothing in the test depends on its
		// content.
		shadowOf(scan.cameraController.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		idleUntil(sdk::isFinishing);

		NetverifyTestSupport.Caller caller = finish(sdk);
		assertEquals(100, caller.resultCode);
		assertEquals(model.scanReference, caller.result.getStringExtra("scanReference"));
	}
}
