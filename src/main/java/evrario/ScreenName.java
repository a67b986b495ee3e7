/*
 * Screen identifiers; ScreenNameOrdinalMap numbers them 1 to 6 in declaration order.
 */
package evrario;

/**
 * The screens the host shows through SdkHost.showFragment.
 */
public enum ScreenName {
	COUNTRY, COUNTRY_LIST, DOCUMENT_TYPE, LOADING, CAMERA, VERIFY
}
