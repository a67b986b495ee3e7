/*
 * Wraps an IxrerexBarcodeScanner in an immutable holder; the public constructor takes a
 * BarcodeScannerToken but keeps only the scanner.
 */
package evrario;

import com.ixrerex.netverify.barcode.IxrerexBarcodeScanner;

public final class BarcodeScannerHolder {
	final IxrerexBarcodeScanner scanner;

	private BarcodeScannerHolder(final IxrerexBarcodeScanner sdk) {
		this.scanner = sdk;
	}

	public BarcodeScannerHolder(final IxrerexBarcodeScanner scanner, BarcodeScannerToken token) {
		this(scanner);
	}
}
