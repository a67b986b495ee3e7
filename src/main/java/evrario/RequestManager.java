/*
 * Runs background HTTP tasks over one shared TrustedHttpClient. execute either starts a task at
 * once, makes it the current task when idle, or parks it in pending. cancel clears pending and can
 * interrupt and abort the current task. All of this bookkeeping happens under the lock the
 * subclass supplies.
 */
package evrario;

import android.os.AsyncTask;

import java.util.Stack;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class RequestManager {
	
	protected TrustedHttpClient client;
	protected BackgroundTask<Void, Void, Boolean> currentTask;
	protected String userAgent = null;
	protected Stack<BackgroundTask<Void, Void, Boolean>> pending = new Stack<BackgroundTask<Void, Void, Boolean>>();
	
	public RequestManager() {
		// createClient calls the abstract getUserAgent during superclass construction, before
		// subclass fields are set, so an implementation must not depend on them.
		createClient();
	}
   
	
    protected abstract String getUserAgent();
    protected abstract Object getLock();
	
	
    protected void createClient(){
		   final HttpParams http_params = new BasicHttpParams();
		   // Setting NO_HOST as the default proxy makes HttpClient connect directly; connect and
		   // read timeouts are both 15 seconds.
		   http_params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(ConnRouteParams.NO_HOST));
		   HttpConnectionParams.setConnectionTimeout(http_params,   15 * 1000);
		   HttpConnectionParams.setSoTimeout(http_params,   15 * 1000);
		   client = new TrustedHttpClient(http_params, getUserAgent());
    }
    
    
    public void cancel() {
    	cancel(true);
    }
    
    
    public void cancel(boolean interrupt) {
        synchronized(getLock()) {
			pending.clear();
			// Without interrupt, the running task keeps going but is forgotten, so the next
			// execute can start another task alongside it.
			if (currentTask != null) {
				if (interrupt) {
					currentTask.cancel(true);
					currentTask.abort();
				}
			}
			currentTask = null;
        }
    }
    
    
    protected void execute(BackgroundTask<Void, Void, Boolean> task, boolean front) {
        // Takes RequestManager.class before the subclass lock, which serializes execute across all
        // managers. Any other code that takes both locks should take them in the same order.
        synchronized(RequestManager.class) {
            synchronized(getLock()) {
		            // Front tasks start at once without touching currentTask or pending, so they
		            // can run alongside the current task.
		            if (front) {
		            	run(task);
		    		} else if (pending.isEmpty() && currentTask == null) {
		                currentTask = task;
		    			run(currentTask);
		            } else {
		            	pending.add(task);
		            }
            }
        }
    }
    
    
    protected void run(BackgroundTask<Void, Void, Boolean> task) {
			// THREAD_POOL_EXECUTOR lets tasks started here run in parallel instead of one after
			// another.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
    }

}
