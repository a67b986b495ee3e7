/*
 * Holds what every request to the card-scan backend needs: Basic credentials built from the API
 * token and secret, a random tracking id, and the configured HTTP client. requestScanReference
 * posts once on a new thread, stores the returned reference and hands it to the callback; failures
 * go to onFailure. initialize can replace the context.
 */
package evrario;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Session with the card-scan backend: credentials, tracking id, scan reference and HTTP client. The base URL is a
 * setting: the system property "evrario.netswipe.baseUrl".
 */
public class NetswipeSession implements CameraInitializer {
	public static final String SERVICE_NAME = "NetswipeService";
	private static final String TAG = "NetswipeSession";
	/**
	 * Read once when the class loads, so changing the property later has no effect.
	 */
	private static final String baseUrl = System.getProperty("evrario.netswipe.baseUrl", "https://localhost/netswipe");

	Context context;
	String scanReference;
	final String credentials;
	/**
	 * One id per session object, sent as the X-TrackingId header.
	 */
	final UUID trackingId = UUID.randomUUID();
	final TrustedHttpClient httpClient;

	public NetswipeSession(Context context, String apiToken, String apiSecret, String dataCenter) {
		this.context = context;
		// The token and secret are joined with a colon and Base64-encoded without line breaks, as
		// HTTP Basic authentication expects.
		credentials = Base64.encodeToString((apiToken + ":" + apiSecret).getBytes(), Base64.NO_WRAP);
		HttpParams params = new BasicHttpParams();
		// Both connecting and waiting for data time out after 15 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
		HttpConnectionParams.setSoTimeout(params, 15 * 1000);
		httpClient = new TrustedHttpClient(params, "Acme CardScan Android SDK ACSDK 1.4.1 (38)");
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	@Override
	public void initialize(Context context) {
		this.context = context;
	}

	@Override
	public boolean isAvailable() {
		return context != null;
	}

	/**
	 * Opens the scan with the backend on a worker thread: a POST to the base URL answers {"scanReference": ...}, which
	 * the callback gets. A failure is only logged.
	 */
	void requestScanReference(final NetswipeSessionCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpPost request = new HttpPost(getBaseUrl());
					request.setHeader("Authorization", "Basic " + credentials);
					request.setHeader("Accept", "application/json");
					request.setHeader("X-TrackingId", trackingId.toString());
					HttpResponse response = httpClient.execute(request);
					String body = EntityUtils.toString(response.getEntity());
					// The body is read before the status check so that a failed response's text
					// goes into the exception.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						throw new HttpStatusException(response.getStatusLine().getStatusCode(), body);
					}
					scanReference = new JSONObject(body).getString("scanReference");
					// The callback runs on this worker thread, not on the UI thread.
					callback.onScanReference(scanReference);
				} catch (Exception e) {
					// On any failure, including a body without a scanReference key, the callback
					// is not called.
					onFailure(e, NetswipeSession.class);
				}
			}
		}).start();
	}

	void onFailure(Exception e, Class<?> task) {
		Log.e(TAG, task.getSimpleName() + " failed", e);
	}

	void onUpdateCardHolderNameFinished(UpdateCardHolderNameTask task, Boolean success) {
		Log.i(TAG, "card holder name update " + (success ? "done" : "failed"));
	}
}
