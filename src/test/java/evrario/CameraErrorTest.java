/*
 * With every registered camera cleared, the scan is started through BarcodeScanTest.Caller, and
 * the scan screen's latest dialog must carry the NO_CAMERA_CONNECTION reason's message. Its
 * negative button finishes the screen, and the result handed back to the caller has code 101 with
 * the reason's name in the errorCode extra.
 */
package evrario;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.ixrerex.netverify.sdk.activity.NetverifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

/** A device without a camera: the camera screen shows the error, and cancelling it ends at the caller as 101. */
@RunWith(RobolectricTestRunner.class)
public class CameraErrorTest {

	@Test
	public void noCameraEndsAsCancel() throws Exception {
		ShadowCamera.clearCameraInfo();
		BarcodeScanTest.Caller caller = Robolectric.buildActivity(BarcodeScanTest.Caller.class).setup().get();
		NetverifyActivity sdk = caller.scan();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(CancelReason.NO_CAMERA_CONNECTION.getMessage(sdk), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the screen finish after the click, before its result code and data are read.
		shadowOf(Looper.getMainLooper()).idle();

		caller.receive(sdk);
		assertEquals(101, caller.resultCode);
		assertEquals("NO_CAMERA_CONNECTION", caller.result.getStringExtra("errorCode"));
	}
}
