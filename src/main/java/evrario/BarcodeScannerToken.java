/*
 * Empty marker type passed to the BarcodeScannerHolder public constructor.
 */
package evrario;

public class BarcodeScannerToken {
}
