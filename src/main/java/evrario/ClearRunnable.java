/*
 * Runnable that empties the owning controller's items collection when it runs.
 */
package evrario;

class ClearRunnable implements Runnable {
    final ScanController owner;

    ClearRunnable(final ScanController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.items.clear();
    }
}
