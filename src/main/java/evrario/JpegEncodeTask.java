/*
 * Compresses a YUV frame to JPEG at quality 80 and stores the bytes in the owner's jpegData. It
 * then posts a JpegEncodeDoneTask, so onJpegEncoded runs only after jpegData is set.
 */
package evrario;

import android.graphics.Bitmap;

class JpegEncodeTask implements Runnable {
    final TemplateMatcherScanner owner;
    final byte[] data;
    final int width;
    final int height;

    JpegEncodeTask(TemplateMatcherScanner aOwner, byte[] aData, int aWidth, int aHeight) {
        this.owner = aOwner;
        this.data = aData;
        this.width = aWidth;
        this.height = aHeight;
    }

    public void run() {
        owner.jpegData = BitmapConverter.compressYuv(data, width, height, Bitmap.CompressFormat.JPEG, 80);
        owner.scanCallback.post(new JpegEncodeDoneTask(this));
    }
}
