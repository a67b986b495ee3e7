/*
 * Timeout action posted by BackgroundTask: it marks the task as timed out, aborts its HTTP
 * request, then cancels the task with interruption.
 */
package evrario;

// called with timeouts
class TimeoutRunnable implements Runnable{
	
	final BackgroundTask task;
	
	TimeoutRunnable(BackgroundTask task) {
		this.task = task;
	}
	
	@Override
	public void run(){
		task.timedOut = true;
	    try {
	        if (task.request != null) {
	        	task.request.abort();
	        }
	    } catch (Exception e) {
	        // ignored
	    }
        task.cancel(true);
    }
}
