/*
 * Immutable snapshot of one frame's detection flags, which is applied to the UI when it is posted
 * and run.
 */
package evrario;

class ScanResultNotifier implements Runnable {
    final CardDetectionScanner owner;
    final boolean top;
    final boolean bottom;
    final boolean left;
    final boolean right;
    final boolean aligned;
    final boolean moving;

    ScanResultNotifier(final CardDetectionScanner owner, final boolean top, final boolean bottom, final boolean left, final boolean right, final boolean aligned, final boolean moving) {
        this.owner = owner;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
        this.aligned = aligned;
        this.moving = moving;
    }

    @Override
    public void run() {
        // Edge results are forwarded only when the listener also implements ScanListener;
        // otherwise they are skipped.
        if (this.owner.resultListener instanceof ScanListener) {
            ((ScanListener)this.owner.resultListener).onEdgesDetected(this.top, this.bottom, this.left, this.right);
        }
        if (this.owner.scanOverlay != null) {
            // The indicator follows aligned on every run, while showWarning is only ever triggered
            // here and never cleared.
            this.owner.scanOverlay.setIndicator(this.aligned);
            if (this.moving) {
                this.owner.scanOverlay.showWarning();
            }
        }
    }
}
