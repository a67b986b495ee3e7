/*
 * Follows BitmapFactory's options contract: outWidth and outHeight receive the sampled size, and a
 * bounds-only request returns null.
 */
package evrario;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.Locale;

/**
 * Country flags by ISO-3 code, in either case. Each flag is a plain placeholder: a 120x80 shape in a colour derived
 * from the code.
 */
public final class BitmapDecoder {
	private static final int WIDTH = 120;
	private static final int HEIGHT = 80;

	public static Bitmap decodeFlag(String isoCode, BitmapFactory.Options options) {
		int sample = options != null && options.inSampleSize > 1 ? options.inSampleSize : 1;
		if (options != null) {
			options.outWidth = WIDTH / sample;
			options.outHeight = HEIGHT / sample;
			if (options.inJustDecodeBounds) {
				return null;
			}
		}
		// Masking the sign bit keeps the hash non-negative, so hue falls in 0 to 359 and
		// saturation in 0.50 to 0.99; a hash of 1000 gives hue 280 and saturation 0.52.
		int hash = isoCode.toUpperCase(Locale.US).hashCode() & 0x7fffffff;
		int color = Color.HSVToColor(new float[] { hash % 360, 0.5f + (hash / 360 % 50) / 100f, 0.85f });
		return DrawableComponent.createShape(WIDTH / sample, HEIGHT / sample, color);
	}
}
