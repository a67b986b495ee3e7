/*
 * Turns camera preview frames into a cropped RGB image and decides when a card has been held
 * steady long enough. storeFrame hands at most one frame at a time to a DetectionThread, which
 * works with cutRotateScale, updateStability and processFrame. The detecting flag and the
 * synchronized methods are what keep it to one thread. updateStability posts each frame's edge,
 * alignment and motion flags to the UI through ScanResultNotifier and counts consecutive steady
 * frames in stableCount. processFrame shows the cropped bitmap and passes the RGB data on to the
 * ScanCallback.
 */
package evrario;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixrerex.mobile.sdk.environment.Environment;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;
import com.ixrerex.ocr.impl.smartEngines.swig.DetectionEngine;
import com.ixrerex.ocr.impl.smartEngines.swig.DetectionInternalSettings;
import com.ixrerex.ocr.impl.smartEngines.swig.DetectionInternalSettingsFactory;
import com.ixrerex.ocr.impl.smartEngines.swig.DetectionSettings;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrException;
import com.ixrerex.ocr.impl.smartEngines.swig.YuvUtils;

import java.io.File;

public class CardDetectionScanner extends ScanController {
    /**
     * Shared output frame size, set to 800x600 in the static initializer at the end of the class.
     */
    public static int frameWidth;
    public static int frameHeight;
    DetectionEngine engine;
    private DetectionThread detectionThread;
    /**
     * True while a detection thread owns the current frame; any frame that arrives meanwhile is
     * dropped by storeFrame.
     */
    boolean detecting;
    /**
     * Consecutive frames that passed the stability test; any failing frame sets it back to zero.
     */
    private int stableCount;
    protected PreviewView resultListener;
    protected ScanOverlay scanOverlay;

    public CardDetectionScanner(final Context context, final ModelTemplate appInfo, final CameraConfig cameraConfig, final ScanCallback scanCallback, final PreviewView instructionView, final ScanOverlay cameraOverlayView, final RoiMargins roiMargins) {
        super(context, appInfo, cameraConfig, scanCallback);
        this.detectionThread = null;
        this.detecting = false;
        this.stableCount = 0;
        this.resultListener = instructionView;
        this.scanOverlay = cameraOverlayView;
        // The native library has to be loaded before any DetectionSettings or DetectionEngine
        // object is built.
        Environment.loadJniInterfaceLib(context);
        final DetectionSettings externalSettings = new DetectionSettings();
        externalSettings.setRoiLeftMargin(roiMargins.getLeft());
        externalSettings.setRoiRightMargin(roiMargins.getRight());
        externalSettings.setRoiTopMargin(roiMargins.getTop());
        externalSettings.setRoiBottomMargin(roiMargins.getBottom());
        // The two deviation tolerances are fixed here, while the four margins come from
        // roiMargins.
        externalSettings.setRoiVerticalDeviation(0.04);
        externalSettings.setRoiHorizontalDeviation(0.03);
        try {
            final String cardDetectionSettingsPath = Environment.getCardDetectionSettingsPath(context);
            // A missing settings path is raised as an OcrException so it takes the same error path
            // as a failed engine load.
            if (cardDetectionSettingsPath == null) {
                throw new OcrException("Loading detection settings failed!");
            }
            final DetectionInternalSettings fromFileSystem = DetectionInternalSettingsFactory.createFromFileSystem(cardDetectionSettingsPath);
            this.engine = new DetectionEngine(externalSettings, fromFileSystem);
        }
        catch (OcrException ex) {
            // On failure engine stays null, so storeFrame never starts detection; only handleError
            // reports the problem.
            scanCallback.handleError(CancelReason.OCR_LOADING_FAILED);
        }
    }

    @Override
    public String getInfoText(final NVDocumentType nvDocumentType, final CardSide cardSide) {
        // Document types other than these three leave key null when it reaches LocaleStrings.
        String key = null;
        switch (nvDocumentType) {
            case PASSPORT: {
                key = ((cardSide == CardSide.BACK) ? "infobar_camera_view_back_passport" : "infobar_camera_view_front_passport");
                break;
            }
            case IDENTITY_CARD: {
                key = ((cardSide == CardSide.BACK) ? "infobar_camera_view_back_idcard_templatematcher" : "infobar_camera_view_front_idcard_templatematcher");
                break;
            }
            case DRIVER_LICENSE: {
                key = ((cardSide == CardSide.BACK) ? "infobar_camera_view_back_driverlicense_templatematcher" : "infobar_camera_view_front_driverlicense_templatematcher");
                break;
            }
        }
        return LocaleStrings.getString(context, key);
    }

    @Override
    public void start() {
        this.detecting = false;
    }

    @Override
    public synchronized void storeFrame(final byte[] frame) {
        // Synchronized with stop(), so a thread cannot be started while stop is reading
        // detectionThread.
        if (!this.detecting && this.engine != null) {
            this.detecting = true;
            (this.detectionThread = new DetectionThread(this, frame)).start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        // Uses the same lock as storeFrame so it interrupts the thread that was started most
        // recently.
        synchronized (this) {
            if (this.detectionThread != null) {
                this.detectionThread.interrupt();
            }
        }
    }

    /**
     * Crops the centred capture hole out of a YUV preview frame, rotates and scales it, and writes
     * RGB at 3 bytes per pixel. Returns null when the native call reports a non-zero status.
     */
    final byte[] cutRotateScale(final byte[] yuv, final byte[] out, final int outWidth, final int outHeight) {
        final int holeLeft;
        final int holeTop;
        final int holeWidth;
        final int holeHeight;
        int yuvWidth;
        int yuvHeight;
        // In portrait the sensor frame is still landscape, so the YUV width and height are
        // swapped. The hole is sized from its vertical margin and given a 3:4 width to height
        // ratio.
        if (geometry.isPortrait()) {
            yuvWidth = this.geometry.previewSize.height;
            yuvHeight = this.geometry.previewSize.width;
            holeTop = (int)((this.geometry.viewSize.width - this.geometry.holeSize.width) / 2.0f * (this.geometry.previewSize.width / (float)this.geometry.viewSize.width));
            holeHeight = this.geometry.previewSize.width - holeTop * 2;
            holeWidth = (int)(holeHeight * 0.75f);
            holeLeft = (this.geometry.previewSize.height - holeWidth) / 2;
        }
        else {
            yuvWidth = this.geometry.previewSize.width;
            yuvHeight = this.geometry.previewSize.height;
            // In landscape the hole keeps a 4:3 ratio and is sized from whichever dimension limits
            // the view. Example, width-based: view 1920 wide, hole 1440, preview 1280x720 gives
            // holeLeft (240 * 0.667) = 160, holeWidth 960, holeHeight 720 and holeTop 0.
            if (!geometry.isWidthBased()) {
                holeTop = (int)((this.geometry.viewSize.height - this.geometry.holeSize.height) / 2.0f * (this.geometry.previewSize.height / (float)this.geometry.viewSize.height));
                holeHeight = this.geometry.previewSize.height - holeTop * 2;
                holeWidth = (int)(holeHeight / 0.75f);
                holeLeft = (this.geometry.previewSize.width - holeWidth) / 2;
            }
            else {
                holeLeft = (int)((this.geometry.viewSize.width - this.geometry.holeSize.width) / 2.0f * (this.geometry.previewSize.width / (float)this.geometry.viewSize.width));
                holeWidth = this.geometry.previewSize.width - holeLeft * 2;
                holeHeight = (int)(holeWidth * 0.75f);
                holeTop = (this.geometry.previewSize.height - holeHeight) / 2;
            }
        }
        // Degrees become quarter turns: 270 gives 3, and a front camera turns that into (3+2)%4 =
        // 1.
        int imageRotation = this.geometry.rotation / 90;
        // flip 90/270 degree rotations for a front-facing camera
        if (this.geometry.frontCamera && (imageRotation == 1 || imageRotation == 3)) {
            imageRotation = (imageRotation + 2) % 4;
        }
        byte[] rgb;
        // A supplied buffer is used as is, so it must hold outWidth*outHeight*3 bytes; 800x600
        // needs 1,440,000.
        if (out == null) {
            rgb = new byte[outWidth * outHeight * 3];
        }
        else {
            rgb = out;
        }
        final int yuvCutRotateScale2rgb = YuvUtils.yuvCutRotateScale2rgb(yuv, yuvWidth, yuvHeight, holeLeft, holeTop, holeWidth, holeHeight, rgb, outWidth, outHeight, imageRotation);
        // Debug output records the raw YUV, every crop parameter and the status, and writes the
        // RGB buffer only when the conversion succeeded.
        if (DebugLog.isEnabled()) {
            final File debugDir = DebugLog.getOutputDir(this.context, "LF_" + this.appInfo.scanId);
            DebugLog.writeBytes(yuv, debugDir, "buffer.yuv", false);
            final StringBuilder sb = new StringBuilder();
            DebugLog.appendValue(sb, "yuvWidth = ", yuvWidth);
            DebugLog.appendValue(sb, "yuvHeight = ", yuvHeight);
            DebugLog.appendValue(sb, "holeLeft = ", holeLeft);
            DebugLog.appendValue(sb, "holeTop = ", holeTop);
            DebugLog.appendValue(sb, "holeWidth = ", holeWidth);
            DebugLog.appendValue(sb, "holeHeight = ", holeHeight);
            DebugLog.appendValue(sb, "outWidth = ", outWidth);
            DebugLog.appendValue(sb, "outHeight = ", outHeight);
            DebugLog.appendValue(sb, "imageRotation = ", imageRotation);
            sb.append("status = YuvUtils.yuvCutRotateScale2rgb(yuv, yuvWidth, yuvHeight, holeLeft, holeTop, holeWidth, holeHeight, out, outWidth, outHeight, imageRotation)");
            sb.append("\r\n").append("\r\n");
            sb.append("Result:").append("\r\n");
            DebugLog.appendValue(sb, "status: ", yuvCutRotateScale2rgb);
            DebugLog.writeText(sb.toString(), debugDir, "info.txt", false);
            if (yuvCutRotateScale2rgb == 0) {
                DebugLog.writeBytes(rgb, debugDir, "buffer.rgb", false);
            }
        }
        byte[] result = null;
        if (yuvCutRotateScale2rgb == 0) {
            result = rgb;
        }
        return result;
    }

    // stable once at least three of the four detections hold for five frames in a row
    public boolean updateStability(final boolean top, final boolean bottom, final boolean left, final boolean right, final boolean aligned, final boolean moving) {
        boolean stable = false;
        // The UI is notified on every call, stable or not, before any counting is done.
        this.notifyDetection(top, bottom, left, right, aligned, moving);
        final int countDetections = this.countDetections(top, bottom, left, right);
        // moving resets the count even when all four edges are found. aligned never affects
        // stability.
        if (countDetections >= 3 && !moving) {
            ++this.stableCount;
            if (DebugLog.isEnabled()) {
                StabilityLog.record(countDetections);
            }
        }
        else {
            this.stableCount = 0;
            if (DebugLog.isEnabled()) {
                StabilityLog.reset();
            }
        }
        // The count keeps rising after reaching five, so every later steady frame also returns
        // true until a failing frame resets it.
        if (this.stableCount >= 5) {
            stable = true;
        }
        return stable;
    }

    private void notifyDetection(final boolean top, final boolean bottom, final boolean left, final boolean right, final boolean aligned, final boolean moving) {
        // The flags are copied into a Runnable so that view updates run through the callback's
        // post rather than on the calling thread.
        this.scanCallback.post(new ScanResultNotifier(this, top, bottom, left, right, aligned, moving));
    }

    private int countDetections(final boolean top, final boolean bottom, final boolean left, final boolean right) {
        int count = 0;
        if (top) {
            count = 1;
        }
        if (bottom) {
            ++count;
        }
        if (left) {
            ++count;
        }
        if (right) {
            ++count;
        }
        return count;
    }

    /**
     * Hands a converted frame to the callback: it stores the raw YUV, clears progress, previews
     * the crop, and then passes the RGB bytes on with no follow-up Runnable.
     */
    public void processFrame(final byte[] yuvFrame, final byte[] rgbFrame, final int width, final int height) {
        this.scanCallback.storeFrame(yuvFrame);
        this.scanCallback.setProgress(false);
        final Bitmap bitmap = this.imageProcessor.rgbToBitmap(rgbFrame, width, height);
        this.scanCallback.showBitmap(bitmap, false);
        if (DebugLog.isEnabled()) {
            final File debugDir = DebugLog.getOutputDir(this.context, "LF_" + this.appInfo.scanId);
            DebugLog.saveBitmap(this.context, bitmap, debugDir, "cropped.jpg", Bitmap.CompressFormat.JPEG, 80);
        }
        // showBitmap was told not to recycle, so the bitmap is freed here, after the optional
        // debug JPEG (quality 80) has been written.
        bitmap.recycle();
        this.scanCallback.processFrame(rgbFrame, width, height, null);
        System.gc();
    }

    static {
        CardDetectionScanner.frameWidth = 800;
        CardDetectionScanner.frameHeight = 600;
    }
}
