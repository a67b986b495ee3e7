/*
 * Both methods take a full-size NV21 frame: yuvToBitmap converts it to RGB with YuvUtils and
 * builds a bitmap, and compressYuv encodes that bitmap.
 */
package evrario;

import android.graphics.Bitmap;

import com.ixrerex.ocr.impl.smartEngines.swig.YuvUtils;

import java.io.ByteArrayOutputStream;

/**
 * NV21 frames to bitmaps and compressed images.
 */
public class BitmapConverter {

	public static byte[] compressYuv(byte[] frame, int width, int height, Bitmap.CompressFormat format, int quality) {
		Bitmap bitmap = yuvToBitmap(frame, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(format, quality, out);
		// The intermediate bitmap is recycled at once, so only the compressed bytes leave the
		// method.
		bitmap.recycle();
		return out.toByteArray();
	}

	public static Bitmap yuvToBitmap(byte[] frame, int width, int height) {
		byte[] rgb = new byte[width * height * 3];
		YuvUtils.yuvCutRotateScale2rgb(frame, width, height, 0, 0, width, height, rgb, width, height, 0);
		return new ImageProcessor().rgbToBitmap(rgb, width, height);
	}
}
