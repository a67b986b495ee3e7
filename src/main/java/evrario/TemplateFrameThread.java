/*
 * Copies a camera preview frame into the scanner's shared frameBuffer when constructed, on the
 * caller's thread. On run it wraps that buffer as an NV21 LibImage and pushes it to the scanner's
 * template matcher. Because the copy is made up front, the caller's preview array can be reused
 * once the thread object exists. Each new instance replaces frameBuffer.
 */
package evrario;

import com.ixrerex.clientlib.impl.templatematcher.LibImage;
import com.ixrerex.clientlib.impl.templatematcher.PixelFormatType;

class TemplateFrameThread extends Thread {
    final TemplateMatcherScanner owner;

    public TemplateFrameThread(TemplateMatcherScanner scanner, byte[] previewData) {
        this.owner = scanner;
        setName("TM Task");
        try {
            // A null previewData or a failed size check goes to onFrameTaskFailed and prints the
            // stack trace; the object is still constructed.
            owner.frameBuffer = new byte[previewData.length];
            if (owner.frameBuffer == null || owner.frameBuffer.length != previewData.length) {
                throw new IllegalStateException("frameBuffer may not be null and must match previewData in size!");
            } else {
                System.arraycopy(previewData, 0, owner.frameBuffer, 0, previewData.length);
                return;
            }
        } catch (Exception e) {
            owner.onFrameTaskFailed();
            e.printStackTrace();
        }
    }

    public void run() {
        int width;
        int height;
        // In portrait the preview is rotated, so the preview size's height becomes the image
        // width.
        if (this.owner.camera.isPortrait()) {
            width = this.owner.cameraController.previewSize.height;
            height = this.owner.cameraController.previewSize.width;
        } else {
            width = this.owner.cameraController.previewSize.width;
            height = this.owner.cameraController.previewSize.height;
        }
        // Row stride equals the width, so rows are tightly packed.
        LibImage image = new LibImage(this.owner.frameBuffer, PixelFormatType.PIXEL_FORMAT_YUV420_NV21, width, height, width, 1, 1, this.owner.frameOrientation, 0);
        this.owner.templateMatcher.pushFrame(image);
    }
}
