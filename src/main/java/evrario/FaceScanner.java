/*
 * Captures a single face frame when the user taps the face view. start() resets the flags and
 * posts ShowFaceViewTask, which shows and enables the view and attaches FaceViewClickListener. A
 * tap sets captureRequested, and the next storeFrame then starts one FaceImageThread with that
 * frame.
 */
package evrario;

import android.content.Context;
import android.widget.ImageView;

import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

public class FaceScanner extends ScanController {
    private FaceImageThread scanThread;
    /**
     * Set by FaceViewClickListener; until then, incoming frames are ignored.
     */
    boolean captureRequested;
    private boolean processing;
    ImageView faceView;

    public FaceScanner(final Context context, final ModelTemplate appInfo, final CameraConfig cameraConfig, final ScanCallback scanCallback, final PreviewView instructionView, final ScanOverlay faceCameraOverlayView, final ImageView faceView) {
        super(context, appInfo, cameraConfig, scanCallback);
        this.captureRequested = false;
        this.processing = false;
        this.faceView = faceView;
    }

    @Override
    public String getInfoText(final NVDocumentType documentType, final CardSide cardSide) {
        return LocaleStrings.getString(context, "infobar_camera_view_face");
    }

    @Override
    public String getTitle() {
        return LocaleStrings.getString(context, "actionbar_title_scan_face");
    }

    @Override
    public void start() {
        this.reset();
        this.scanCallback.post(new ShowFaceViewTask(this));
    }

    @Override
    public synchronized void storeFrame(final byte[] frame) {
        // processing stays true until reset(), so each start yields at most one capture thread
        // however many frames follow.
        if (this.captureRequested && !this.processing) {
            this.processing = true;
            this.scanThread = new FaceImageThread(this, frame);
            this.scanThread.start();
        }
    }

    public synchronized void reset() {
        this.captureRequested = false;
        this.processing = false;
    }
}
