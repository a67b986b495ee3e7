/*
 * Turns the decoded PDF417 text into NetverifyDocumentData. The base class decodes the barcode and
 * calls onBarcode, which keeps the four address elements and passes the data to the scan callback.
 */
package evrario;

import android.content.Context;

import com.google.zxing.BarcodeFormat;
import com.ixrerex.netverify.sdk.NetverifyDocumentData;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

/**
 * Reads the PDF417 barcode on the back of a US driver's licence. Its text holds one AAMVA data
 * element per line (a three-letter id, then the value); the address elements become the document
 * data.
 */
public class Pdf417Scanner extends BarcodeScanner {
	/** AAMVA element ids and the document data's field names. */
	private static final String[][] ADDRESS_ELEMENTS = { { "DAG", "street" }, { "DAI", "city" }, { "DAJ", "state" }, { "DAK", "postalCode" } };

	public Pdf417Scanner(Context context, ModelTemplate appInfo, CameraConfig camera, ScanCallback scanCallback) {
		super(context, appInfo, camera, scanCallback, BarcodeFormat.PDF_417);
	}

	@Override
	protected void onBarcode(String text) {
		NetverifyDocumentData data = new NetverifyDocumentData();
		// Splitting on single CR or LF characters leaves empty lines for CRLF text, and those
		// match no element.
		for (String line : text.split("[\r\n]")) {
			for (String[] element : ADDRESS_ELEMENTS) {
				if (line.startsWith(element[0])) {
					// The value is everything after the three-letter id, trimmed: the line
					// DAIANYTOWN gives the city ANYTOWN.
					data.set(element[1], line.substring(3).trim());
				}
			}
		}
		scanCallback.onDocumentData(data);
	}

	@Override
	public String getInfoText(NVDocumentType documentType, CardSide cardSide) {
		return LocaleStrings.getString(context, "infobar_camera_view_back_driverlicense_templatematcher");
	}
}
