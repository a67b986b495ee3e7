/*
 * Converts camera frames and RGB crops into Android bitmaps and writes bitmaps to files. RGB24
 * data, three bytes per pixel in R, G, B order, always goes through rgbToBitmap; createBitmap
 * hands the raw frame to BitmapConverter.
 */
package evrario;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.ixrerex.ocr.impl.smartEngines.swig.YuvUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns NV21 frames and RGB24 crops into bitmaps, and saves bitmaps.
 */
public class ImageProcessor {

	/**
	 * The whole frame, turned upright as the screen showed it (a front camera's frame unmirrored).
	 */
	public static Bitmap processImage(byte[] frame, CameraConfig config, ScreenGeometry geometry) {
		// In portrait the preview size is read with its sides swapped, so a 1280x720 preview is
		// treated as 720x1280.
		int width = geometry.isPortrait() ? geometry.previewSize.height : geometry.previewSize.width;
		int height = geometry.isPortrait() ? geometry.previewSize.width : geometry.previewSize.height;
		int turns = geometry.rotation / 90;
		// On a mirrored camera an odd number of quarter turns is replaced by the opposite one: 90
		// degrees becomes 270, and 270 becomes 90.
		if (config.isMirrored() && turns % 2 == 1) {
			turns = (turns + 2) % 4;
		}
		// An odd number of turns swaps the output sides: a 720x1280 frame turned once gives a
		// 1280x720 image.
		int outWidth = turns % 2 == 0 ? width : height;
		int outHeight = turns % 2 == 0 ? height : width;
		byte[] rgb = new byte[outWidth * outHeight * 3];
		YuvUtils.yuvCutRotateScale2rgb(frame, width, height, 0, 0, width, height, rgb, outWidth, outHeight, turns);
		return new ImageProcessor().rgbToBitmap(rgb, outWidth, outHeight);
	}

	/**
	 * The frame as the camera delivered it; transform is the template matcher's, whose
	 * referenceSize is the frame turned to the screen.
	 */
	public static Bitmap createBitmap(byte[] frame, CameraConfig config, ScreenGeometry transform) {
		if (config.isPortrait()) {
			// In portrait the reference size is stored turned, so its sides are swapped back to
			// match the frame.
			return BitmapConverter.yuvToBitmap(frame, transform.referenceSize.height, transform.referenceSize.width);
		}
		return BitmapConverter.yuvToBitmap(frame, transform.referenceSize.width, transform.referenceSize.height);
	}

	/**
	 * The RGB24 image with its corners rounded by radius pixels over the background colour.
	 */
	public static Bitmap createPreviewBitmap(byte[] rgb, int width, int height, int radius, int background) {
		Bitmap image = new ImageProcessor().rgbToBitmap(rgb, width, height);
		Bitmap preview = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(preview);
		canvas.drawColor(background);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		// SRC_IN keeps the image only where the rounded rectangle was drawn, which leaves the
		// background colour in the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(image, 0, 0, paint);
		// The full-size intermediate bitmap is freed at once; only the rounded copy is returned.
		image.recycle();
		return preview;
	}

	public static void saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, quality, out);
		} finally {
			out.close();
		}
	}

	public Bitmap rgbToBitmap(byte[] rgb, int width, int height) {
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// Every pixel is opaque; masking with 0xff keeps a negative byte from spreading into
			// the higher channels.
			pixels[i] = 0xff000000 | (rgb[3 * i] & 0xff) << 16 | (rgb[3 * i + 1] & 0xff) << 8 | (rgb[3 * i + 2] & 0xff);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
