/*
 * Records telemetry for a template match under the model's scan reference and then flushes it.
 * With debug logging on, it builds bitmaps from the YUV frame and from the raw preview, and adds a
 * match event holding both. It also attaches debug data from a path named after the reference.
 * Otherwise only the reference itself is added, and the flush happens in both cases.
 */
package evrario;

import android.graphics.Bitmap;

import com.ixrerex.netverify.sdk.extraction.templatematcher.TemplateInfoWrapper;

class TemplateMatchTask implements Runnable {
    final TemplateMatcherScanner owner;

    final byte[] yuvFrame;
    final TemplateInfoWrapper templateInfo;
    final byte[] previewData;
    final int width;
    final int height;

    TemplateMatchTask(TemplateMatcherScanner aOwner, byte[] aYuvFrame, TemplateInfoWrapper aTemplateInfo, byte[] aPreviewData, int aWidth, int aHeight) {
        owner = aOwner;
        yuvFrame = aYuvFrame;
        templateInfo = aTemplateInfo;
        previewData = aPreviewData;
        width = aWidth;
        height = aHeight;
    }

    @Override
    public void run() {
        String scanReference = owner.model.scanReference;
        if (DebugLog.isEnabled()) {
            // The YUV frame is converted with the camera and the template's transform, while the
            // preview bitmap uses the given width and height.
            Bitmap yuvBitmap = ImageProcessor.createBitmap(yuvFrame, owner.camera, templateInfo.getTransform());
            Bitmap previewBitmap = BitmapConverter.yuvToBitmap(previewData, width, height);
            Telemetry.add(new TemplateMatchEvent(scanReference, 0L, yuvBitmap, previewBitmap, templateInfo));
            Telemetry.addDebugData(DebugLog.getDebugPath(owner.context, "TM_" + scanReference), scanReference);
        } else {
            Telemetry.addReference(scanReference);
        }
        Telemetry.flush();
    }
}
