/*
 * Host-side sink for scanner output: frames, bitmaps, progress, state, errors and completion.
 */
package evrario;

import android.graphics.Bitmap;

import com.ixrerex.netverify.sdk.NetverifyDocumentData;

public interface ScanCallback {
    void showBitmap(final Bitmap bitmap, final boolean recycle);

    void onDocumentData(final NetverifyDocumentData data);

    /**
     * Receives the Runnables that touch views, such as ScanResultNotifier and ShowFaceViewTask.
     */
    void post(final Runnable runnable);

    void showMessage(final String message);

    void onState(final DocumentScanMode documentScanMode);

    void setAutoFocus(final boolean autoFocus, final boolean focusOnStart);

    void onFrame(final byte[] frame);

    /**
     * CardDetectionScanner calls this with RGB data, its size and a null Runnable.
     */
    void processFrame(final byte[] frame, final int width, final int height, final Runnable runnable);

    boolean handleError(final CancelReason cancelReason);

    void onFinish();

    void setProgress(final boolean progress);

    void storeFrame(final byte[] frame);
}
