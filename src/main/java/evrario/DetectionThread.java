/*
 * Runs card-edge detection for one camera frame off the UI thread, working through its
 * CardDetectionScanner owner. The owner crops and converts the frame, the owner's engine finds the
 * edges, the owner's stability count decides, and processFrame captures. The owner's detecting
 * flag is the state they share, and this thread clears it under the owner's lock unless the frame
 * was captured.
 */
package evrario;

import com.ixrerex.ocr.impl.smartEngines.swig.DetectionEngineResult;
import com.ixrerex.ocr.impl.smartEngines.swig.OcrException;

import java.util.Arrays;

/**
 * Card-edge detection of one frame: crop the hole to 800x600 RGB, find the edges, update the
 * stability count, and capture the frame once it is stable. Afterwards the scanner takes the next
 * frame, unless this one was captured (start() reopens it then).
 */
class DetectionThread extends Thread {
    final CardDetectionScanner owner;
    private final byte[] frame;

    DetectionThread(final CardDetectionScanner owner, final byte[] frame) {
        this.owner = owner;
        // The camera reuses its buffer for the next frame.
        this.frame = Arrays.copyOf(frame, frame.length);
    }

    @Override
    public void run() {
        boolean captured = false;
        try {
            // A null crop skips detection, and the finally block still clears detecting.
            byte[] rgb = owner.cutRotateScale(frame, null, CardDetectionScanner.frameWidth, CardDetectionScanner.frameHeight);
            if (rgb != null && !isInterrupted()) {
                DetectionEngineResult edges = owner.engine.process(rgb, CardDetectionScanner.frameWidth, CardDetectionScanner.frameHeight);
                boolean stable = owner.updateStability(edges.isTopDetected(), edges.isBottomDetected(), edges.isLeftDetected(), edges.isRightDetected(),
                        edges.isAligned(), edges.isMoving());
                // Checking the interrupt again after the slow engine call keeps an interrupted
                // thread from capturing.
                if (stable && !isInterrupted()) {
                    captured = true;
                    owner.processFrame(frame, rgb, CardDetectionScanner.frameWidth, CardDetectionScanner.frameHeight);
                }
            }
        } catch (OcrException e) {
            Logger.logError("DetectionThread", e);
        } finally {
            if (!captured) {
                synchronized (owner) {
                    owner.detecting = false;
                }
            }
        }
    }
}
