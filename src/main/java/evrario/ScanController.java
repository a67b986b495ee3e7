/*
 * Chooses and drives a frame-processing strategy for each scan mode. The static create method
 * looks up the overlay in the fragment's view, builds the subclass for the mode and, for the edge
 * detector, computes where the card should sit in the crop. After that the fragment feeds frames
 * through onFrame, where a flag set by pause and cleared by resume decides whether the subclass's
 * storeFrame runs. destroy goes through stop, so a subclass that overrides stop also gets that
 * cleanup on destroy.
 */
package evrario;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.zxing.BarcodeFormat;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;
import com.ixrerex.netverify.sdk.extraction.templatematcher.TemplateInfoWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the scan strategies. The fragment hands every preview frame to onFrame, which passes it
 * to storeFrame unless the scanner is paused; the geometry arrives with setGeometry before start.
 */
public abstract class ScanController {
	/** Share of the detection crop's width left free on each side of the card. */
	private static final float CARD_MARGIN = 0.05f;

	protected final Context context;
	protected final ModelTemplate appInfo;
	protected final ScanCallback scanCallback;
	/** The screen orientation the fragment tracks. */
	protected final CameraConfig camera;
	/** The camera geometry, null until setGeometry. */
	protected ScreenGeometry geometry;
	protected final ImageProcessor imageProcessor = new ImageProcessor();
	/** Template matches shown in the overlay. */
	protected final List<TemplateInfoWrapper> items = new ArrayList<TemplateInfoWrapper>();
	protected ScanOverlayView overlay;
	private boolean paused;

	public ScanController(Context context, ModelTemplate appInfo, CameraConfig camera, ScanCallback scanCallback) {
		this.context = context;
		this.appInfo = appInfo;
		this.camera = camera;
		this.scanCallback = scanCallback;
	}

	/**
	 * The scanner for the mode: FACE takes the face view, PICTURE_LINEFIND the card-edge detector
	 * with the card's margins in the detection crop (CSSN, a picture the backend reads, too),
	 * TEMPLATEMATCHER the template matcher, STANDALONE_BARCODE the barcode reader for the model's
	 * format (named as ZXing names it), PDF417 the driver's licence barcode reader.
	 */
	public static ScanController create(CameraFragment fragment, ModelTemplate model, CameraConfig config, ScanCallback callback,
			PreviewView previewView, CameraController cameraController, DocumentScanMode mode, ArrayList<DocumentScanMode> scanTypes) {
		Activity activity = fragment.getActivity();
		// create needs the fragment's view to exist: getView returns null before onCreateView, and
		// the findViewById call below would then throw.
		View root = fragment.getView();
		View overlayView = root.findViewById(ResourceIds.SCAN_OVERLAY);
		// A missing view, or one that does not implement ScanOverlay, gives a null overlay, which
		// is passed as it is to the face and card scanners.
		ScanOverlay overlay = overlayView instanceof ScanOverlay ? (ScanOverlay) overlayView : null;
		switch (mode) {
		case FACE:
			return new FaceScanner(activity, model, config, callback, previewView, overlay, (ImageView) root.findViewById(ResourceIds.FACE_VIEW));
		case PICTURE_LINEFIND:
		case CSSN:
			// ID-1 cards are 85.6 x 54 mm, passports 125 x 88 mm
			float ratio = model.selectedDocumentType.getId() == NVDocumentType.PASSPORT ? 125f / 88f : 85.6f / 54f;
			RoiMargins margins = new RoiMargins();
			// For a frame width of 640, left and right are 32 each, and the card is 576 wide; an
			// ID card's ratio gives 363 high, so a frame height of 480 leaves top and bottom at
			// 58, while a passport gives 405 high and 37.
			margins.left = margins.right = (int) (CardDetectionScanner.frameWidth * CARD_MARGIN);
			int cardHeight = (int) ((CardDetectionScanner.frameWidth - 2 * margins.left) / ratio);
			margins.top = margins.bottom = (CardDetectionScanner.frameHeight - cardHeight) / 2;
			return new CardDetectionScanner(activity, model, config, callback, previewView, overlay, margins);
		case TEMPLATEMATCHER:
			return new TemplateMatcherScanner(activity, model, config, callback, cameraController);
		case STANDALONE_BARCODE:
			// BarcodeFormat.valueOf throws IllegalArgumentException when the model's format name
			// has no ZXing constant of the same name.
			return new BarcodeScanner(activity, model, config, callback, BarcodeFormat.valueOf(model.barcodeFormat.name()));
		case PDF417:
			return new Pdf417Scanner(activity, model, config, callback);
		default:
			// Any other mode gives null, so callers must check the result.
			return null;
		}
	}

	public void start() {
	}

	public void stop() {
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		stop();
	}

	public void onFrame(byte[] frame) {
		if (!paused) {
			// Frames that arrive while paused are dropped, not queued, so work after resume begins
			// with the next frame.
			storeFrame(frame);
		}
	}

	/** Per-frame work of the strategy. */
	public abstract void storeFrame(byte[] frame);

	public void setGeometry(ScreenGeometry geometry) {
		this.geometry = geometry;
	}

	public void setOverlay(ScanOverlayView overlay) {
		this.overlay = overlay;
	}

	public String getTitle() {
		// The title is looked up on each call under a fixed key; subclasses can override this for
		// a mode-specific title.
		return LocaleStrings.getString(context, "actionbar_title_scan");
	}

	/** The instruction for the document side, HTML. */
	public abstract String getInfoText(NVDocumentType documentType, CardSide cardSide);

	/**
	 * Keeps the help text in a readable column: full width in portrait, the middle half in
	 * landscape.
	 */
	public void layoutHelp(Activity activity, ScrollView scrollView, boolean portrait) {
		int padding = DensityUtils.dpToPx(activity, 16);
		// On a landscape display 1080 pixels wide, each side gets 270 pixels, leaving the middle
		// 540 for text; top and bottom always keep 16 dp.
		int side = portrait ? padding : activity.getResources().getDisplayMetrics().widthPixels / 4;
		scrollView.setPadding(side, padding, side, padding);
	}
}
