/*
 * Lists the scan strategies; each mode reports itself as the only data type it delivers.
 */
package evrario;

import java.util.ArrayList;

/**
 * Scan strategy; ScanController.create picks the scanner by it.
 */
public enum DocumentScanMode {
	STANDALONE_BARCODE, TEMPLATEMATCHER, FACE, PDF417, PICTURE_LINEFIND, CSSN;

	/**
	 * The modes whose data a scanner in this mode delivers.
	 */
	public ArrayList<DocumentScanMode> getScanTypes() {
		// A fresh list on every call, so callers may change it.
		ArrayList<DocumentScanMode> types = new ArrayList<DocumentScanMode>();
		types.add(this);
		return types;
	}
}
