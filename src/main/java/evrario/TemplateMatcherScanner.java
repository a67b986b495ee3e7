/*
 * Shares two flags under the object's lock: busy lets one frame at a time into the matcher, and
 * captured ends matching after the first capture or a stop. storeFrame starts a
 * TemplateFrameThread, and the matcher answers in onFrameMatched on that thread. That method
 * either captures or posts a TemplateFrameDoneTask for the finished thread. Capture hands the
 * warped image and an encode task to scanCallback. onJpegEncoded registers the extraction receiver
 * before ExtractTask runs. start() must run before frames count, since it builds the matcher that
 * storeFrame needs.
 */
package evrario;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Base64;

import com.ixrerex.clientlib.impl.templatematcher.TemplateInfo;
import com.ixrerex.clientlib.impl.templatematcher.TemplateMatcher;
import com.ixrerex.clientlib.impl.templatematcher.TemplateMatcherListener;
import com.ixrerex.netverify.sdk.NetverifyDocumentData;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;
import com.ixrerex.netverify.sdk.extraction.templatematcher.TemplateInfoWrapper;

import org.json.JSONObject;

/**
 * Template-matcher scanner. Each frame goes to the matcher on a TemplateFrameThread, one at a
 * time. A match that is convex, inside the screen and of fitting size in MATCHES frames in a row
 * is captured: the document is warped upright and offered in the extraction panel. Extracting
 * JPEG-encodes the frame and sends it to the backend, whose document data comes back through
 * ACTION_EXTRACTION_FINISHED for this documentId.
 */
public class TemplateMatcherScanner extends ScanController implements TemplateMatcherListener, PendingCall {
	/**
	 * Least matches count a valid match needs before it is captured. With 3, a valid match
	 * reported with count 2 only moves the outline and the indicator.
	 */
	private static final int MATCHES = 3;

	/**
	 * Truncated from the millisecond clock in onJpegEncoded, sent by ExtractTask and put back into
	 * the finished broadcast.
	 */
	int documentId;
	/**
	 * JPEG bytes that onJpegEncoded hands to ExtractTask; they must be set before that call.
	 */
	byte[] jpegData;
	/**
	 * The buffer that capture warps, stores and encodes; it is not the frame handed to the
	 * TemplateFrameThread.
	 */
	byte[] frameBuffer;
	final CameraController cameraController;
	/** Clockwise turn in degrees that shows a frame upright. */
	int frameOrientation;
	/**
	 * Built once in start() for the selected country and document type. storeFrame ignores frames
	 * while it is null.
	 */
	TemplateMatcher templateMatcher;
	final ModelTemplate model;
	/**
	 * The latest frame thread. onFrameMatched passes it to TemplateFrameDoneTask whenever no
	 * capture follows.
	 */
	private TemplateFrameThread frameThread;
	/**
	 * True from a thread's start until onFrameProcessed or onFrameTaskFailed clears it. Frames
	 * that arrive meanwhile are dropped, not queued.
	 */
	private boolean busy;
	/**
	 * Set by a capture or by stop(), and cleared only by start(). While set, no frame is matched
	 * and no further match is captured.
	 */
	private boolean captured;
	private TemplateOverlayView templateOverlay;
	private final ExtractionFinishedReceiver extractionReceiver = new ExtractionFinishedReceiver(this);
	/**
	 * Keeps resumeCall from registering the receiver twice and lets destroy() unregister it only
	 * when it is registered.
	 */
	private boolean receiverRegistered;

	public TemplateMatcherScanner(Context context, ModelTemplate model, CameraConfig camera, ScanCallback scanCallback, CameraController cameraController) {
		super(context, model, camera, scanCallback);
		this.model = model;
		this.cameraController = cameraController;
	}

	public void setTemplateOverlay(TemplateOverlayView templateOverlay) {
		this.templateOverlay = templateOverlay;
	}

	@Override
	public String getInfoText(NVDocumentType documentType, CardSide cardSide) {
		// For a back-side driver licence the key is
		// infobar_camera_view_back_driverlicense_templatematcher. The + binds inside the else
		// branch, so a passport gets only infobar_camera_view_front_passport, with no suffix.
		// Every other type becomes idcard_templatematcher.
		String side = cardSide == CardSide.BACK ? "back" : "front";
		String document = documentType == NVDocumentType.PASSPORT ? "passport"
				: (documentType == NVDocumentType.DRIVER_LICENSE ? "driverlicense" : "idcard") + "_templatematcher";
		return LocaleStrings.getString(context, "infobar_camera_view_" + side + "_" + document);
	}

	@Override
	public synchronized void start() {
		// Clearing both flags and the items lets a restarted scan match and capture again.
		busy = false;
		captured = false;
		items.clear();
		frameOrientation = geometry.rotation;
		if (templateMatcher == null) {
			// Built only when missing, so a second start keeps the first country and document type
			// even if the model's selection changed.
			templateMatcher = new TemplateMatcher(model.getSelectedCountry().getIsoCode(), model.selectedDocumentType.getId().name(), this);
		}
		if (templateOverlay != null) {
			// Removes an outline left from the previous scan.
			templateOverlay.setCorners(null);
		}
	}

	@Override
	public synchronized void storeFrame(byte[] frame) {
		// Drops frames while a match runs, after a capture or a stop, and before start() has built
		// the matcher.
		if (!busy && !captured && templateMatcher != null) {
			// Set inside the synchronized method before the thread starts, so a frame arriving at
			// once finds busy already true.
			busy = true;
			frameThread = new TemplateFrameThread(this, frame);
			frameThread.start();
		}
	}

	@Override
	public synchronized void stop() {
		// Only sets captured, so a frame already in the matcher still finishes, but its match
		// cannot be captured.
		captured = true;
	}

	@Override
	public void destroy() {
		super.destroy();
		// Unregisters only a receiver that resumeCall registered, and resets the flag so a later
		// resumeCall can register it again.
		if (receiverRegistered) {
			ControllerBroadcaster.getInstance(context).unregisterReceiver(extractionReceiver);
			receiverRegistered = false;
		}
	}

	/** On the TemplateFrameThread, once the matcher is done with its frame. */
	@Override
	public void onFrameMatched(TemplateInfo info) {
		// A null info leaves match null. The outline is then cleared, the indicator is turned off
		// and the frame-done task is posted.
		TemplateInfoWrapper match = null;
		if (info != null) {
			match = new TemplateInfoWrapper(info);
			match.setTimestamp(System.currentTimeMillis());
			match.setOrientation(camera.getOrientation());
			match.applyTransform(getTransform(), camera);
			// Validity alone drives only the indicator. A capture also needs the matches count and
			// no earlier capture.
			match.setValid(match.isConvex() && match.isInsideBounds() && match.isValidDimensions());
		}
		// Both views are updated from the frame thread, outside the lock. TemplateOverlayView
		// takes its own lock and posts its redraw.
		if (templateOverlay != null) {
			templateOverlay.setCorners(match == null ? null : match.getCorners());
		}
		if (overlay != null) {
			overlay.setIndicator(match != null && match.isValid());
		}
		// The test and the set of captured share the lock with stop() and storeFrame(). This gives
		// at most one capture per start, even with a concurrent stop.
		synchronized (this) {
			if (match != null && match.isValid() && info.getMatchesCount() >= MATCHES && !captured) {
				captured = true;
				items.add(match);
			} else {
				// Clearing match sends every outcome other than a capture to the frame-done task
				// below.
				match = null;
			}
		}
		if (match != null) {
			// Runs outside the lock, on the frame thread; captured is already true, so no new
			// frame thread starts.
			capture(match);
		} else {
			// Posted with the finished thread for every frame that is not captured.
			scanCallback.post(new TemplateFrameDoneTask(frameThread));
		}
	}

	/**
	 * The matcher's coordinates are frame pixels; the frame is shown stretched over the view.
	 */
	private ScreenGeometry getTransform() {
		ScreenGeometry transform = new ScreenGeometry();
		transform.previewSize = geometry.viewSize;
		transform.screenSize = geometry.viewSize;
		// The reference is the camera preview size that the matcher's coordinates are in. Preview
		// and screen are both the view size.
		transform.referenceSize = geometry.previewSize;
		return transform;
	}

	private void capture(TemplateInfoWrapper match) {
		byte[] warped = new ImageWarper(camera, this).warpImage(frameBuffer, model.scanReference, match);
		int width = match.getBoundingBox().width();
		// The height follows the template's aspect ratio, not the box. A 600-pixel box with a 400
		// by 250 template gives 600 / 1.6 = 375. The float cast keeps the ratio at 1.6 rather than
		// an integer 1.
		int height = (int) (width / ((float) match.getTemplateWidth() / match.getTemplateHeight()));
		// Portrait swaps the preview's sides, so a 1280x720 preview gives a frame 720 wide and
		// 1280 high.
		int frameWidth = camera.isPortrait() ? cameraController.previewSize.height : cameraController.previewSize.width;
		int frameHeight = camera.isPortrait() ? cameraController.previewSize.width : cameraController.previewSize.height;
		// TemplateMatchTask runs on a thread of its own while the calls below run on the current
		// one.
		new Thread(new TemplateMatchTask(this, frameBuffer, match, frameBuffer, frameWidth, frameHeight)).start();
		scanCallback.storeFrame(frameBuffer);
		scanCallback.setProgress(false);
		// The bitmap is built from the warped image at the warped size. The encode task further
		// down gets the whole frame at the frame size.
		Bitmap bitmap = imageProcessor.rgbToBitmap(warped, width, height);
		scanCallback.showBitmap(bitmap, true);
		scanCallback.processFrame(warped, width, height, new JpegEncodeTask(this, frameBuffer, frameWidth, frameHeight));
	}

	/**
	 * This and onFrameTaskFailed only clear busy, so a failed match lets the next frame in just as
	 * a finished one does. captured is left as it is.
	 */
	synchronized void onFrameProcessed() {
		busy = false;
	}

	synchronized void onFrameTaskFailed() {
		busy = false;
	}

	/**
	 * The frame is encoded: the extract call starts.
	 */
	void onJpegEncoded() {
		// The cast keeps the low 32 bits of the millisecond clock, so the id can be negative.
		documentId = (int) System.currentTimeMillis();
		// The receiver is registered before the request starts, so the broadcast sent from
		// onPostExecute cannot come first.
		resumeCall();
		model.callState = CallState.EXTRACT_DATA_CALL_PENDING;
		model.requestManager.execute(new ExtractTask(model.requestManager, jpegData, documentId), false);
	}

	@Override
	public void resumeCall() {
		// A second call while registered does nothing, so repeated resumes keep one registration.
		if (!receiverRegistered) {
			ControllerBroadcaster.getInstance(context).registerReceiver(extractionReceiver,
					new IntentFilter("com.ixrerex.netverify.sdk.ACTION_EXTRACTION_FINISHED"));
			receiverRegistered = true;
		}
	}

	/**
	 * POST {base}{scanReference}/extract with the documentId and the JPEG; the answer's
	 * documentData goes out with ACTION_EXTRACTION_FINISHED.
	 */
	static class ExtractTask extends BackgroundTask<Void, Void, Boolean> {
		final CallController owner;
		final byte[] jpeg;
		final int documentId;
		/**
		 * Filled in the background; it is used in onPostExecute only after doInBackground returned
		 * true.
		 */
		private NetverifyDocumentData data;

		ExtractTask(CallController owner, byte[] jpeg, int documentId) {
			this.owner = owner;
			this.jpeg = jpeg;
			this.documentId = documentId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				JSONObject body = new JSONObject();
				body.put("documentId", documentId);
				// NO_WRAP keeps line breaks out of the Base64 string inside the JSON.
				body.put("image", Base64.encodeToString(jpeg, Base64.NO_WRAP));
				// An answer without documentData throws. Every exception goes to owner.failed,
				// whose result becomes the task's result.
				data = new NetverifyDocumentData(owner.post(this, owner.session.scanReference + "/extract", body).getJSONObject("documentData"));
				return true;
			} catch (Exception e) {
				return owner.failed(this, e);
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// The owner hears of both outcomes first. Only success broadcasts the id and data;
			// failure marks the session's call state as an error.
			owner.onTaskFinished(this, success);
			if (success) {
				Intent intent = new Intent("com.ixrerex.netverify.sdk.ACTION_EXTRACTION_FINISHED");
				intent.putExtra("com.ixrerex.netverify.sdk.DATA_DOCUMENT_ID", documentId);
				intent.putExtra("com.ixrerex.netverify.sdk.DATA_DOCUMENT_DATA", data);
				ControllerBroadcaster.getInstance(owner.session.context).sendBroadcast(intent);
			} else {
				owner.session.callState = CallState.EXTRACT_DATA_CALL_ERROR;
			}
		}
	}
}
