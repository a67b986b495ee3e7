package evrario;

/**
 * Delivers one frame's detection flags to the views when posted.
 */
class ScanResultNotifier implements Runnable {
    final CardDetectionScanner owner;
    final boolean flagOne;
    final boolean flagTwo;
    final boolean flagThree;
    final boolean flagFour;
    final boolean flagFive;
    final boolean flagSix;

    ScanResultNotifier(final CardDetectionScanner owner, final boolean flagOne, final boolean flagTwo, final boolean flagThree, final boolean flagFour, final boolean flagFive, final boolean flagSix) {
        this.owner = owner;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        this.flagFour = flagFour;
        this.flagFive = flagFive;
        this.flagSix = flagSix;
    }

    @Override
    public void run() {
        // resultListener receives the edge flags only if it implements ScanListener.
        if (this.owner.resultListener instanceof ScanListener) {
            ((ScanListener)this.owner.resultListener).onEdgesDetected(this.flagOne, this.flagTwo, this.flagThree, this.flagFour);
        }
        // With no overlay, the indicator and warning are skipped.
        if (this.owner.callback != null) {
            this.owner.callback.setIndicator(this.flagFive);
            // The warning is only ever shown here, never hidden.
            if (this.flagSix) {
                this.owner.callback.showWarning();
            }
        }
    }
}
