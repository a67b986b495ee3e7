/*
 * Draws card-brand logos on the fly: each brand constant indexes COLORS, and loadBitmap fills a
 * 48x30 dp shape with that colour.
 */
package evrario;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * Embedded card-brand logos: plain placeholders, one solid shape in each brand's own colour.
 */
public class CardLogos implements ViewComponent {
	public static final int VISA = 0;
	public static final int MASTER_CARD = 1;
	public static final int AMERICAN_EXPRESS = 2;
	public static final int DINERS_CLUB = 3;
	public static final int DISCOVER = 4;
	public static final int CHINA_UNIONPAY = 5;
	public static final int JCB = 6;

	private static final int[] COLORS = { 0xFF1A1F71, 0xFFEB001B, 0xFF2E77BC, 0xFF0079BE, 0xFFFF6000, 0xFF00908C,
			0xFF0B4EA2 };

	/** 48x30 dp. */
	public static Bitmap loadBitmap(Resources resources, int id) {
		float density = resources.getDisplayMetrics().density;
		// The id must be one of the constants 0 to 6, or COLORS throws
		// ArrayIndexOutOfBoundsException. At density 2.0 the bitmap is 96x60 px, and fractional
		// pixel sizes are truncated.
		return DrawableComponent.createShape((int) (48 * density), (int) (30 * density), COLORS[id]);
	}
}
