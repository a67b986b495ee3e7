/*
 * Moves the owner's call flow forward on the main thread: the background step only yields true,
 * and onCallAdvanced then retries initiation after an initiation error, starts an attempt for the
 * session's selected country and document type, and runs the next pending task.
 */
package evrario;

class NextCallTask extends BackgroundTask {
    final CallController owner;

    NextCallTask(final CallController owner) {
        this.owner = owner;
    }

    protected Boolean computeResult(final Void... array) {
        return true;
    }

    protected void onCallAdvanced(final Boolean success) {
        try {
            if (this.owner.session.callState == CallState.INITIATE_CALL_ERROR) {
                this.owner.reinitiate();
            }
            this.owner.startAttempt(this.owner.session.getCountries().get(this.owner.session.selectedCountryIndex), this.owner.session.selectedDocumentType.getId());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Failures are reported to the owner, and the queue below still advances afterwards.
            this.owner.handleError(ex, NextCallTask.class);
        }
        // Run the next queued task, if any
        if (!this.owner.pending.isEmpty()) {
            // Removing index 0 gives first-in first-out order, and the removed task is also stored
            // as currentTask.
            this.owner.currentTask = this.owner.pending.remove(0);
            this.owner.run(this.owner.currentTask);
        }
    }

    @Override
    protected Object doInBackground(final Object[] array) {
        return this.computeResult((Void[])array);
    }

    @Override
    protected void onPostExecute(final Object o) {
        this.onCallAdvanced((Boolean)o);
    }
}
