/*
 * Runnable that tells the owning scanner a template-matching frame has been processed.
 */
package evrario;

class TemplateFrameDoneTask implements Runnable {
    final TemplateFrameThread frameThread;

    TemplateFrameDoneTask(TemplateFrameThread aFrameThread) {
        this.frameThread = aFrameThread;
    }

    public void run() {
        frameThread.owner.onFrameProcessed();
    }
}
