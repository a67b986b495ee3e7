/*
 * Paints placeholder bitmaps at run time. An id picks a colour from COLORS and a size, createShape
 * paints a rounded rectangle, and loadNinePatch wraps a row background in a stretchable drawable.
 * Ids 0 to 7 are the 12 dp row backgrounds and ids 8 to 15 are the 64x40 dp document pictures.
 */
package evrario;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Embedded pictures of the document types and the list-row backgrounds. Each is a plain placeholder: one solid
 * rounded shape in its own colour.
 */
public class DrawableComponent implements ViewComponent {
	public static final int ITEM_TOP = 0;
	public static final int ITEM_MIDDLE = 1;
	public static final int ITEM_BOTTOM = 2;
	public static final int ITEM_SINGLE = 3;
	public static final int TEXT_TOP = 4;
	public static final int TEXT_MIDDLE = 5;
	public static final int TEXT_BOTTOM = 6;
	public static final int TEXT_SINGLE = 7;
	public static final int PASSPORT = 8;
	public static final int PASSPORT_USA = 9;
	public static final int PASSPORT_RUS = 10;
	public static final int IDENTITY_CARD = 11;
	public static final int IDENTITY_CARD_USA = 12;
	public static final int IDENTITY_CARD_MEX = 13;
	public static final int DRIVER_LICENSE = 14;
	public static final int DRIVER_LICENSE_USA = 15;

	/**
	 * One colour per id, in id order; an id outside 0 to 15 throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] COLORS = { 0xFFF2F2F2, 0xFFEBEBEB, 0xFFE4E4E4, 0xFFFAFAFA, 0xFFDDE8C0, 0xFFD5E3B0,
			0xFFCCDDA0, 0xFFE3EDCB, 0xFF1F3A93, 0xFF2C3E50, 0xFF8E1B1B, 0xFF3A7BD5, 0xFF5D9CEC, 0xFF2E8B57, 0xFFE67E22,
			0xFFD35400 };

	/** Document pictures are 64x40 dp; row backgrounds are stretched from 12x12 dp. */
	public static Bitmap getBitmap(Resources resources, int id) {
		float density = resources.getDisplayMetrics().density;
		// The pixel size is truncated, not rounded: at density 2.625, 12 dp gives 31 px (31.5 cut
		// down), and 64x40 dp gives 168x105 px.
		return id < PASSPORT ? createShape((int) (12 * density), (int) (12 * density), COLORS[id])
				: createShape((int) (64 * density), (int) (40 * density), COLORS[id]);
	}

	/** The shape's bitmap with a nine-patch chunk that stretches all but its one-pixel border. */
	public static NinePatchDrawable loadNinePatch(Resources resources, int id) {
		Bitmap bitmap = getBitmap(resources, id);
		// 84 bytes is exactly what gets written: 4 header bytes, 7 zero ints, 4 bound ints and 9
		// ints of 1, so 4 + 28 + 16 + 36.
		ByteBuffer chunk = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
		chunk.put((byte) 0).put((byte) 2).put((byte) 2).put((byte) 9);
		for (int i = 0; i < 7; i++) {
			chunk.putInt(0);
		}
		// For a 31 px background the stretchable band runs from pixel 1 to 30 on each axis.
		chunk.putInt(1).putInt(bitmap.getWidth() - 1).putInt(1).putInt(bitmap.getHeight() - 1);
		for (int i = 0; i < 9; i++) {
			chunk.putInt(1);
		}
		return new NinePatchDrawable(resources, bitmap, chunk.array(), new Rect(), null);
	}

	/** A rounded rectangle of the given colour filling the bitmap. */
	static Bitmap createShape(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The corner radius is an eighth of the shorter side, so a 168x105 picture gets corners of
		// 13.125 px.
		float radius = Math.min(width, height) / 8f;
		new Canvas(bitmap).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return bitmap;
	}
}
