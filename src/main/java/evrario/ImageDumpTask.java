/*
 * Decodes the captured image bytes into a bitmap and writes it as a WebP file at quality 80 into
 * the scan's dump directory, named after the scan reference.
 */
package evrario;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class ImageDumpTask implements Runnable {

	final NetswipeSession owner;

	final byte[] imageData;

	ImageDumpTask(NetswipeSession owner, byte[] imageData) {
		this.owner = owner;
		this.imageData = imageData;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		DebugLog.saveBitmap(owner.context, bitmap, DebugLog.getDumpDirectory(owner.context, owner.scanReference), owner.scanReference
				+ "_imagedump.webp", Bitmap.CompressFormat.WEBP, 80);
	}
}
