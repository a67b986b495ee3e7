/*
 * Runnable that resets the owning pipeline's stabilizer, setting its current result to NONE.
 */
package evrario;

class ResetTask implements Runnable {
    final DetectionPipeline owner;

    ResetTask(DetectionPipeline aOwner) {
        owner = aOwner;
    }

    public void run() {
        owner.stabilizer.reset();
    }
}
