/*
 * Fixed, consecutive ids kept as constants, so the code that creates these views and the code that
 * finds them agree.
 */
package evrario;

/**
 * View ids of CardInfoView.
 */
public final class ViewIds {
	public static final int CARD_INFO = 0x0e001001;
	public static final int CARD_LOGO = 0x0e001002;
	public static final int CARD_NUMBER = 0x0e001003;
	public static final int EXPIRY_DATE = 0x0e001004;
	public static final int SORT_CODE = 0x0e001005;
}
