/*
 * Drives the SDK's ID-verification screens from a Robolectric test as a user would. start() starts
 * the backend and pins its issuer key, registers one back camera, launches Caller, and rebuilds
 * the NetverifyActivity that Caller asked for from the recorded intent. The navigation helpers tap
 * views by child position and use awaitScreen to wait until the wanted fragment is resumed in the
 * container. documentFrame builds a synthetic preview frame, and capture feeds it through the
 * shadow camera until the extraction panel appears. finish() hands the result back through the
 * static caller, so start() must run first.
 */
package evrario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.ixrerex.mobile.sdk.ResourceNotFoundException;
import com.ixrerex.netverify.sdk.NetverifySDK;
import com.ixrerex.netverify.sdk.activity.NetverifyActivity;
import com.rendara.mw.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;

import java.util.Base64;

import example.airtime.StandInServer;
import example.netverify.NetverifyService;

/**
 * Runs the ID verification as the README's example does, against the stand-in backend, with one back camera
 * (Robolectric's ShadowCamera) before which the test puts frames. As on phones, its sensor is turned a quarter
 * against the portrait screen: a document upright on the screen lies across the frame. Test classes using it need
 * {@code @Config(shadows = ShadowSslFactory.class)} and {@code @ConscryptMode(Mode.OFF)}.
 */
public final class NetverifyTestSupport {

	/** The README's example: starts the verification and keeps the result it gets back. */
	public static class Caller extends Activity {
		/**
		 * This reads 0, which equals RESULT_CANCELED, until a result arrives, so only a non-null
		 * result tells that one came.
		 */
		public int resultCode;
		public Intent result;

		public void verify() throws ResourceNotFoundException {
			// The SDK is expected to call startActivityForResult here; Robolectric only records
			// the call, and start() reads the recorded intent back.
			NetverifySDK.create(this, "token", "secret").start();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Results for any other request code are ignored and leave both fields as they were.
			if (requestCode == NetverifySDK.REQUEST_CODE) {
				this.resultCode = resultCode;
				result = data;
			}
		}
	}

	/**
	 * start() sets this and finish() reads it. Being static, it holds the caller of the last
	 * start() in the JVM.
	 */
	public static Caller caller;

	private NetverifyTestSupport() {
	}

	/** Starts the backend with its issuer pinned. */
	public static void startBackend() throws Exception {
		NetverifyService.start();
		// The key is set after the server has started, so it is the key of the server now running.
		// The field is static, so it stays set for later tests in the same JVM.
		TrustedHttpClient.pinnedKeyString = Base64.getEncoder().encodeToString(StandInServer.issuerKey().getEncoded());
	}

	/** Starts the backend, adds the camera, runs the example and opens the screen it started. */
	public static NetverifyActivity start() throws Exception {
		startBackend();
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// This quarter turn is what documentFrame counts on when it takes the frame's height as
		// the screen's width.
		info.orientation = 90;
		ShadowCamera.addCameraInfo(0, info);
		// setup() takes the activity through create, start and resume, so it can start another
		// activity for result.
		caller = Robolectric.buildActivity(Caller.class).setup().get();
		caller.verify();
		// This takes the intent the SDK passed to startActivityForResult. If none was recorded the
		// call gives null, and the .intent access throws.
		Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
		// Building the SDK screen from that same intent lets it read the caller's options. It also
		// lets finish() match the result to the request.
		return Robolectric.buildActivity(NetverifyActivity.class, intent).setup().get();
	}

	/** Hands the finished SDK screen's result to the caller, as Android does. */
	public static Caller finish(NetverifyActivity sdk) {
		// receiveResult finds the request code by the intent start() recorded, then calls
		// Caller.onActivityResult. Nothing checks that the SDK screen has finished, so an early
		// call delivers whatever it has set so far.
		shadowOf(caller).receiveResult(sdk.getIntent(), shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
		return caller;
	}

	public static Fragment screen(NetverifyActivity sdk) {
		// This is null until the SDK has put a fragment in its container. The fragment is replaced
		// at each step, so callers must ask again rather than keep the result.
		return sdk.getFragmentManager().findFragmentById(NetverifyActivity.CONTAINER);
	}

	/** The screen, once it is of this type and has its view. */
	public static <T extends Fragment> T awaitScreen(NetverifyActivity sdk, Class<T> type) throws InterruptedException {
		// Waiting for resumed, not just the type, means onCreateView has run, so getView() is set
		// when callers walk its children.
		AppTestSupport.idleUntil(() -> type.isInstance(screen(sdk)) && screen(sdk).isResumed());
		return type.cast(screen(sdk));
	}

	/** Picks the country and then the document type (list positions) as a user does; returns the scan screen. */
	public static ScanFragment toScanScreen(NetverifyActivity sdk, int country, int documentType) throws InterruptedException {
		// documentType is a child index in the list, not an id. An index past the end gives null
		// from getChildAt, and the click throws.
		toDocumentTypes(sdk, country).getChildAt(documentType).performClick();
		return awaitScan(sdk);
	}

	/** Picks the country (list position) as a user does; returns the list of its document types. */
	public static ViewGroup toDocumentTypes(NetverifyActivity sdk, int country) throws InterruptedException {
		((ViewGroup) awaitScreen(sdk, CountryFragment.class).getView()).getChildAt(0).performClick();
		((ViewGroup) ((ViewGroup) awaitScreen(sdk, Screen.class).getView()).getChildAt(0)).getChildAt(country).performClick();
		((ViewGroup) awaitScreen(sdk, CountryFragment.class).getView()).getChildAt(1).performClick();
		// The taps above open the picker (the country screen's first child), pick the country by
		// position among the children of the picker's first child, and go on with the country
		// screen's second child. Each tap waits for its screen first.
		return awaitScreen(sdk, DocumentTypeFragment.class).documentList;
	}

	/** The scan screen, once its camera previews. */
	public static ScanFragment awaitScan(NetverifyActivity sdk) throws InterruptedException {
		ScanFragment scan = awaitScreen(sdk, ScanFragment.class);
		// documentFrame reads cameraController.camera without a null check, so callers rely on
		// this wait before building frames.
		AppTestSupport.idleUntil(() -> scan.geometry != null);
		return scan;
	}

	/**
	 * Puts the frame before the scan screen's camera, again and again, until the scanner has captured it and offers
	 * it in the extraction panel; then taps the panel's extract button.
	 */
	public static void capture(ScanFragment scan, byte[] frame) throws InterruptedException {
		AppTestSupport.idleUntil(() -> {
			// While the controller holds no camera, no frame is fed this round, and the wait
			// simply goes on.
			if (scan.cameraController.camera != null) {
				// The same array is fed every round, so the scanner sees a document held still
				// across frames.
				shadowOf(scan.cameraController.camera).invokePreviewCallback(frame);
			}
			return scan.extractionPanel.isShown();
		});
		// The extract button is tapped only once the panel is shown, so the button exists and the
		// capture is offered.
		scan.extractionPanel.findViewById(ResourceIds.ID_EXTRACT_BUTTON).performClick();
	}

	/**
	 * An NV21 frame of the camera's preview size: dark, with a light document of the given side ratio, centred,
	 * whose long side spans the share of the screen's width (the frame's height).
	 */
	public static byte[] documentFrame(ScanFragment scan, float ratio, float share) {
		Camera.Size size = scan.cameraController.camera.getParameters().getPreviewSize();
		int width = size.width;
		int height = size.height;
		// NV21 is a full luminance plane followed by interleaved V/U at half resolution, so it
		// takes 1.5 bytes per pixel. For example, 640 x 480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// Chroma 128 is neutral, so the frame is grey, and only the luminance plane carries the
		// document.
		java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
		float documentHeight = height * share;
		// The document's long side lies along the frame's height, and ratio is long over short.
		// For example, height 480, share 0.8 and ratio 1.585 give 384 x about 242 pixels.
		float documentWidth = documentHeight / ratio;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// This compares pixel centres with the frame's centre, and the test is strict.
				// With width 640 and documentWidth 242.3, columns 199 to 440 are inside: 199.5 -
				// 320 = -120.5 passes, but 198.5 - 320 = -121.5 does not.
				boolean inside = Math.abs(x + 0.5f - width / 2f) < documentWidth / 2 && Math.abs(y + 0.5f - height / 2f) < documentHeight / 2;
				// The values 220 and 30 lie on either side of 128, the luminance at which
				// TemplateMatcher splits light from dark.
				frame[y * width + x] = (byte) (inside ? 220 : 30);
			}
		}
		return frame;
	}
}
