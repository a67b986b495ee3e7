/*
 * A caller activity starts a QR-only barcode scan, and the test builds the scan activity from the
 * recorded intent. Two preview frames are then pushed into that activity's camera: a blank one
 * that must not end the scan, and one holding an encoded QR code. The scan activity's result is
 * passed back into the caller's onActivityResult, which keeps only results carrying the scanner's
 * request code. Frames are NV21 byte arrays sized from the camera's preview size.
 */
package evrario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrerex.netverify.barcode.IxrerexBarcodeScanner;
import com.ixrerex.netverify.sdk.activity.NetverifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/** A standalone barcode scan: a QR code before the camera comes back to the caller as its format and text. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScanTest {

	/** The README's barcode example: scans a QR code and keeps the result it gets back. */
	public static class Caller extends Activity {
		/**
		 * Filled only by onActivityResult; these stay 0 and null until a result with the scanner's
		 * request code arrives.
		 */
		int resultCode;
		Intent result;

		/** Starts the scan and opens the screen it started. */
		NetverifyActivity scan() throws Exception {
			IxrerexBarcodeScanner scanner = IxrerexBarcodeScanner.create(this, "token", "secret");
			scanner.setBarcodeFormat(BarcodeFormat.QR_CODE);
			scanner.start();
			// Robolectric records the started activity instead of launching it, so its intent is
			// built here; idling then runs the screen's posted setup.
			Intent intent = shadowOf(this).getNextStartedActivityForResult().intent;
			NetverifyActivity sdk = Robolectric.buildActivity(NetverifyActivity.class, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return sdk;
		}

		/** Takes the finished screen's result, as Android hands it back. */
		void receive(NetverifyActivity sdk) {
			// The scan screen's own intent is passed as the started intent, together with whatever
			// code and data it set before finishing.
			shadowOf(this).receiveResult(sdk.getIntent(), shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode == IxrerexBarcodeScanner.REQUEST_CODE) {
				this.resultCode = resultCode;
				result = data;
			}
		}
	}

	@Test
	public void qrCodeBeforeTheCameraEndsAtTheCaller() throws Exception {
		// Registers a back-facing camera at 90 degrees as camera 0, so the scan screen has a
		// camera to open.
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		NetverifyActivity sdk = caller.scan();

		// Takes the fragment's camera so frames can be pushed straight into its preview callback.
		BarcodeFragment fragment = (BarcodeFragment) sdk.getFragmentManager().findFragmentById(NetverifyActivity.CONTAINER);
		Camera camera = fragment.cameraController.camera;
		Camera.Size size = camera.getParameters().getPreviewSize();
		// An all-white frame holds no code, so the screen must still be open afterwards.
		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, null));
		assertFalse(sdk.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height, "MW-0042-TOPUP"));

		caller.receive(sdk);
		// 100 is the success code, and the format and decoded text come back as the barcodeFormat
		// and barcodeData extras.
		assertEquals(100, caller.resultCode);
		assertEquals(BarcodeFormat.QR_CODE, caller.result.getSerializableExtra("barcodeFormat"));
		assertEquals("MW-0042-TOPUP", caller.result.getStringExtra("barcodeData"));
	}

	/** An NV21 frame, white, with the text's QR code (if any) drawn in its middle. */
	private static byte[] frame(int width, int height, String text) throws Exception {
		// NV21 holds a full-size luminance plane followed by a half-size chroma plane, so
		// width*height*3/2 bytes; 640x480 gives 460,800. Only the luminance bytes are drawn into.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		if (text != null) {
			// The code is encoded as a square with sides of half the frame height, so it fits in
			// the frame with a margin.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height / 2, height / 2);
			// Centres the code; for example, a 240-wide code in a 640-wide frame starts at column
			// 200, and each dark module turns its luminance byte at (top+y)*width+left+x black.
			int left = (width - code.getWidth()) / 2;
			int top = (height - code.getHeight()) / 2;
			for (int y = 0; y < code.getHeight(); y++) {
				for (int x = 0; x < code.getWidth(); x++) {
					if (code.get(x, y)) {
						nv21[(top + y) * width + left + x] = 0;
					}
				}
			}
		}
		return nv21;
	}
}
