/*
 * Builds, when the class loads, a table from ScreenName ordinals to fixed case numbers, so a
 * switch on the table keeps its cases tied to names even if the enum's order changes. Each entry
 * has its own try block, so one missing constant does not stop the others from being filled.
 */
package evrario;

/**
 * Maps each ScreenName ordinal to a case number from 1 to 6. A constant missing at runtime leaves its
 * slot at 0.
 */
public class ScreenNameOrdinalMap {
	public static final int[] CASE_BY_ORDINAL = new int[ScreenName.values().length];

	static {
		try {
			CASE_BY_ORDINAL[ScreenName.COUNTRY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[ScreenName.COUNTRY_LIST.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[ScreenName.DOCUMENT_TYPE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[ScreenName.LOADING.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[ScreenName.CAMERA.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_BY_ORDINAL[ScreenName.VERIFY.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
	}
}
