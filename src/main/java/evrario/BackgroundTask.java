/*
 * Base class for HTTP requests run as AsyncTasks, with a timeout driven by a Handler. A subclass
 * calls startTimeout before sending request, then checkResponse, then readBody to get the body as
 * text. checkResponse cancels the pending timeout and turns a fired timeout or a non-200 status
 * into HttpStatusException. If the timeout fires first, TimeoutRunnable sets timedOut, aborts
 * request and cancels the task, so checkResponse later reports status 0. abort lets outside code
 * stop the request in the same way.
 */
package evrario;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.util.EntityUtils;

public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Void, Void, Boolean>{

    // handler to execute a runnable
    private Handler handler = new Handler();
    
    // did it time out?
    boolean timedOut = false;
    
    // our request
    protected HttpRequestBase request = null;
    
    // delayed runnable to abort this task / set timed out to true
    private Runnable timeoutRunnable = new TimeoutRunnable(this);
	
	
    protected void cancelTimeout() {
    	if (handler != null)
            handler.removeCallbacks(timeoutRunnable);
    }
    
    
    protected void checkResponse(HttpResponse response) throws HttpStatusException {
    	// Removing the callback first stops a late timeout from aborting a request whose response
    	// has already arrived.
    	if (handler != null)
            handler.removeCallbacks(timeoutRunnable);
    	
    	
    	// No HTTP status exists for a timeout, so it is reported with status code 0.
    	if (isTimedOut())
    		throw new HttpStatusException(0, "Timed out");
    	
        int statusCode = response.getStatusLine().getStatusCode();
        
        // Any status other than 200 counts as failure, including other 2xx codes such as 204.
        if ( statusCode != HttpStatus.SC_OK)
            throw new HttpStatusException(statusCode, "HTTP Response was: " + statusCode);
    }
    
    
    /**
     * Start timeout
     * @param timeout in ms
     */
    protected void startTimeout(int timeout){
    	// Posting again without cancelling queues the same runnable twice; removeCallbacks clears
    	// every queued copy.
    	handler.postDelayed(timeoutRunnable, timeout);
    }
    
    
    private boolean isGzipped(HttpResponse response) {
        // Only the first Content-Encoding header is checked, and its value must equal gzip
        // ignoring case.
        Header contentEncoding = response.getFirstHeader("Content-Encoding");
        return (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"));
    }
    
    
    /**
     * Read body as string
     */
    protected String readBody(HttpResponse response) throws IOException{
    	String res = null;
    	
	    if (isGzipped(response)) {
	    	InputStream is = response.getEntity().getContent();
	    	BufferedReader r = null;
	    	try{
		    	
		        StringBuffer output = new StringBuffer();
		        
		        is = new GZIPInputStream(is);
		        
		        // No charset is given, so the decompressed bytes are decoded with the platform
		        // default charset.
		        r = new BufferedReader(new InputStreamReader(is));
		        // Every line gets a newline appended, so "a\r\nb" comes back as "a\nb\n". An empty
		        // decompressed body returns null rather than "".
		        String line = r.readLine();
		        if (line == null) {
		            return null;
		        }
		        output.append(line).append("\n");
		        while ( (line = r.readLine()) != null) {
		            output.append(line).append("\n");
		        }
		        
		        res = output.toString();
	    	} catch(IOException e){
	    		// read failures yield no body
	    		return null;
	    	} finally {
	    		try{
	    			if(is != null){
	    				is.close();
	    			}
	    			if(r != null){
	    				r.close();
	    			}
	    		} catch(IOException e){
	    			return null;
	    		}
	    	}
	    	
	    } else{
	    	res = EntityUtils.toString(response.getEntity());
	    }
	    
	    // Consumes any remaining entity content so the underlying connection can be released.
	    response.getEntity().consumeContent();
	    
	    return res;
    }
    
    
    /**
     * Did it time out?
     */
    public boolean isTimedOut(){
    	return timedOut;
    }
    
    
    /**
     * Stop execution
     */
    public void abort(){
        // Does the same request abort as TimeoutRunnable, but it neither sets timedOut nor cancels
        // the task. Exceptions from abort are swallowed.
        try {
            if (request != null) {
                request.abort();
            }
        } catch (Exception e) {
            // ignored
        }
    }
	
}
