/*
 * Decodes each preview frame with ZXing, limited to the one format given to the constructor. A
 * frame with no barcode is dropped. The first decoded frame pauses the scanner and passes its text
 * to onBarcode, which subclasses can override.
 */
package evrario;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Reads a barcode of one format from the preview frames. The first one read goes to onBarcode;
 * the scanner takes no frame after it.
 */
public class BarcodeScanner extends ScanController {
	/**
	 * One reader whose hints are set once in the constructor and reused for every frame through
	 * decodeWithState.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	public BarcodeScanner(Context context, ModelTemplate appInfo, CameraConfig camera, ScanCallback scanCallback, BarcodeFormat format) {
		super(context, appInfo, camera, scanCallback);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(format));
		// also tries the frame turned, as a portrait phone sees it
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	@Override
	public void storeFrame(byte[] frame) {
		// The frame comes as the camera takes it, not turned to the screen.
		int width = geometry.isPortrait() ? geometry.previewSize.height : geometry.previewSize.width;
		// For example, a portrait preview of 720x1280 is read as a 1280x720 frame.
		int height = geometry.isPortrait() ? geometry.previewSize.width : geometry.previewSize.height;
		Result result;
		try {
			// Only the luminance plane is read, over the whole frame with no crop.
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
		} catch (NotFoundException e) {
			return;
		}
		// Pausing first means no decoding is still running when the callback handles the text.
		pause();
		onBarcode(result.getText());
	}

	/** The standalone scan: the text goes on through showMessage, then the scan finishes. */
	protected void onBarcode(String text) {
		scanCallback.showMessage(text);
		scanCallback.onFinish();
	}

	@Override
	public String getInfoText(NVDocumentType documentType, CardSide cardSide) {
		// The same title for every document type and side.
		return LocaleStrings.getString(context, "actionbar_title_barcode");
	}
}
