/*
 * Background thread that delivers one captured face frame to the ScanCallback. It stores the
 * frame, clears progress, passes the frame to onFrame and then calls onFinish.
 */
package evrario;

import java.util.Arrays;

class FaceImageThread extends Thread {
    private byte[] frameData;
    final FaceScanner owner;

    public FaceImageThread(final FaceScanner owner, final byte[] frame) {
        super();
        this.owner = owner;
        // Copies the frame so that later changes to the caller's preview buffer cannot alter the
        // captured image.
        this.frameData = Arrays.copyOf(frame, frame.length);
    }

    @Override
    public void run() {
        this.owner.scanCallback.storeFrame(this.frameData);
        this.owner.scanCallback.setProgress(false);
        this.owner.scanCallback.onFrame(this.frameData);
        this.owner.scanCallback.onFinish();
        // Drops the reference once delivery is done so the copy can be collected.
        this.frameData = null;
        System.gc();
    }
}
