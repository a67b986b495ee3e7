/*
 * Runs HTTP tasks against the backend and keeps their results in the shared session model.
 * InitiateTask fills scanReference and the country list, and SendDataTask later posts the scan
 * under that reference. Each task makes its call through post in doInBackground; on completion,
 * onTaskFinished starts the next pending task and onTaskResult sets session.callState. Failures go
 * through failed, which separates timeouts from other errors, and then handleError, which maps
 * them to a CancelReason.
 */
package evrario;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.ixrerex.netverify.sdk.NetverifyDocumentData;
import com.ixrerex.netverify.sdk.core.ModelTemplate;
import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * Client of the Netverify backend: initiate (scan reference and the countries offered), start attempt, and the
 * scanned data. The base URL is a setting: the system property "evrario.netverify.baseUrl", or setBaseUrl; it ends
 * with "/". Errors go to the host as the model's pendingError with ACTION_SHOW_ERROR.
 */
public class CallController extends RequestManager {
	private static final String TAG = "CallController";
	private static final String USER_AGENT = "ExampleVerify Android SDK JMSDK 1.4.1 (38)";
	/**
	 * Static, so a change made through setBaseUrl affects every instance and every later call; the
	 * system property is read only once, when the class loads.
	 */
	private static String baseUrl = System.getProperty("evrario.netverify.baseUrl", "https://localhost/netverify/");

	final ModelTemplate session;
	/**
	 * Basic credentials built once from the token and the secret joined by a colon, then
	 * Base64-encoded without line breaks as the Authorization header expects.
	 */
	final String credentials;
	final UUID trackingId = UUID.randomUUID();
	/**
	 * Private lock returned by getLock; onTaskFinished and handleAbort change currentTask only
	 * while holding it.
	 */
	private final Object lock = new Object();

	public CallController(ModelTemplate session, String apiToken, String apiSecret) {
		this.session = session;
		credentials = Base64.encodeToString((apiToken + ":" + apiSecret).getBytes(), Base64.NO_WRAP);
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	@Override
	protected String getUserAgent() {
		return USER_AGENT;
	}

	@Override
	protected Object getLock() {
		return lock;
	}

	public void reinitiate() {
		execute(new InitiateTask(this), false);
	}

	public void startAttempt(Country country, NVDocumentType documentType) {
		execute(new StartAttemptTask(this, country, documentType), false);
	}

	/** Sends the scanned data; ACTION_SEND_DATA_FINISHED echoes documentId. */
	public void sendData(ArrayList<DocumentScanMode> scanModes, int documentId) {
		execute(new SendDataTask(this, scanModes, documentId), false);
	}

	/** The selected document's template is in place: the attempt starts. */
	public void onTemplateDownloaded() {
		requestStartAttempt();
	}

	/** Starts the attempt for the selected country and document type. */
	public void requestStartAttempt() {
		// Reads the selected country and document type from the session at call time, so the
		// selection must already be made.
		startAttempt(session.getSelectedCountry(), session.selectedDocumentType.getId());
	}

	/** Drops the queued and current calls, before a retry. */
	public void resetState() {
		cancel(false);
	}

	/** Retries: initiates again if that failed, then starts the attempt (NextCallTask). */
	public void resume() {
		execute(new NextCallTask(this), false);
	}

	/** A cancelled or timed-out task never reaches onTaskFinished: it stops being the current one here. */
	void handleAbort(Class<?> task, boolean showError) {
		synchronized (getLock()) {
			// Matches by class, not by instance: any current task of that class is cleared, and
			// the pending list is left as it is.
			if (currentTask != null && currentTask.getClass() == task) {
				currentTask = null;
			}
		}
		if (showError) {
			handleError(new TimeoutException(task.getSimpleName() + " timed out"), task);
		}
	}

	/** A task's call failed: a timeout aborts it; any other error, unless it was cancelled, is reported. */
	boolean failed(BackgroundTask<?, ?, ?> task, Exception e) {
		// A timeout takes precedence and is reported as a TimeoutException, whatever e was.
		if (task.isTimedOut()) {
			handleAbort(task.getClass(), true);
		} else if (!task.isCancelled()) {
			handleError(e, task.getClass());
		}
		return false;
	}

	void handleError(Exception e, Class<?> task) {
		Log.e(TAG, task.getSimpleName() + " failed", e);
		CancelReason reason;
		// The checks run in order, so an unauthorized answer wins for any task. An IOException
		// from InitiateTask gives REQUEST_INITIATE_FAILED; the same exception from any task other
		// than SendDataTask gives REQUEST_START_ATTEMPT_FAILED. An error of another type there,
		// such as a JSON parse error, gives START_ATTEMPT_REFUSED.
		if (e instanceof HttpStatusException && ((HttpStatusException) e).isUnauthorized()) {
			reason = CancelReason.AUTHORIZATION_FAILED;
		} else if (task == InitiateTask.class) {
			reason = CancelReason.REQUEST_INITIATE_FAILED;
		} else if (task == SendDataTask.class) {
			reason = CancelReason.REQUEST_SEND_DATA_FAILED;
		} else if (e instanceof IOException || e instanceof TimeoutException) {
			reason = CancelReason.REQUEST_START_ATTEMPT_FAILED;
		} else {
			reason = CancelReason.START_ATTEMPT_REFUSED;
		}
		// The reason is left on the session for the receiver of ACTION_SHOW_ERROR to pick up, so
		// it must be set before the broadcast.
		session.pendingError = reason;
		ControllerBroadcaster.getInstance(session.context).sendBroadcast(new Intent("com.ixrerex.netverify.sdk.ACTION_SHOW_ERROR"));
	}

	/** Runs the next queued task once the current one is done. */
	void onTaskFinished(BackgroundTask task, Boolean success) {
		synchronized (getLock()) {
			// A finished task that is no longer current, such as one cleared by handleAbort,
			// starts nothing.
			if (currentTask == task) {
				currentTask = pending.isEmpty() ? null : pending.remove(0);
				if (currentTask != null) {
					run(currentTask);
				}
			}
		}
	}

	void onTaskResult(Boolean success, CallState finished, CallState failed) {
		session.callState = success ? finished : failed;
	}

	/**
	 * The task's call: POSTs the JSON body to {base}path, with headers as StartAttemptTask sets them, under the task's
	 * timeout; the answer's JSON.
	 */
	JSONObject post(BackgroundTask<?, ?, ?> task, String path, JSONObject body) throws Exception {
		HttpPost request = new HttpPost(getBaseUrl() + path);
		request.setHeader("Authorization", "Basic " + credentials);
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-Type", "application/json");
		request.setHeader("User-Agent", USER_AGENT);
		request.setHeader("X-TrackingId", trackingId.toString());
		request.setHeader("Accept-Encoding", "gzip,deflate");
		request.setEntity(new StringEntity(body.toString(), "UTF-8"));
		// The request is stored on the task before the call, and the timeout starts before execute
		// blocks.
		task.request = request;
		task.startTimeout(10000);
		HttpResponse response = client.execute(request);
		task.checkResponse(response);
		return new JSONObject(task.readBody(response));
	}

	/** POST {base}initiate: the scan reference and the countries offered. */
	static class InitiateTask extends BackgroundTask<Void, Void, Boolean> {
		final CallController owner;

		InitiateTask(CallController owner) {
			this.owner = owner;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				JSONObject json = owner.post(this, "initiate", new JSONObject());
				JSONArray array = json.getJSONArray("countries");
				// All countries are parsed before the session is touched, so a malformed entry
				// leaves both scanReference and the old list in place.
				List<Country> countries = new ArrayList<Country>();
				for (int i = 0; i < array.length(); i++) {
					countries.add(new Country(array.getJSONObject(i)));
				}
				owner.session.scanReference = json.getString("scanReference");
				owner.session.getCountries().clear();
				owner.session.getCountries().addAll(countries);
				return true;
			} catch (Exception e) {
				return owner.failed(this, e);
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// The next queued task starts before the call state is set and before the loaded
			// broadcast goes out.
			owner.onTaskFinished(this, success);
			owner.onTaskResult(success, CallState.INITIATE_CALL_FINISHED, CallState.INITIATE_CALL_ERROR);
			if (success) {
				owner.session.controllerLoaded = true;
				ControllerBroadcaster.getInstance(owner.session.context).sendBroadcast(new Intent("com.ixrerex.netverify.sdk.ACTION_CONTROLLER_LOADED"));
			}
		}
	}

	/** POST {base}{scanReference}/data: the scan modes, the document data and the front image; answers the data. */
	static class SendDataTask extends BackgroundTask<Void, Void, Boolean> {
		final CallController owner;
		final ArrayList<DocumentScanMode> scanModes;
		final int documentId;

		SendDataTask(CallController owner, ArrayList<DocumentScanMode> scanModes, int documentId) {
			this.owner = owner;
			// Copied, so changes the caller makes to its list after sendData do not alter what is
			// sent.
			this.scanModes = new ArrayList<DocumentScanMode>(scanModes);
			this.documentId = documentId;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				ModelTemplate model = owner.session;
				JSONObject body = new JSONObject();
				body.put("documentId", documentId);
				JSONArray modes = new JSONArray();
				for (DocumentScanMode mode : scanModes) {
					modes.put(mode.name());
				}
				body.put("scanModes", modes);
				// documentData and frontImage are sent only when the session has them; documentId
				// and scanModes are always sent.
				if (model.documentData != null) {
					body.put("documentData", model.documentData.toJson());
				}
				if (model.frontImagePath != null) {
					// The whole image file is read into memory and Base64-encoded without line
					// breaks.
					body.put("frontImage", Base64.encodeToString(readFile(new File(model.frontImagePath)), Base64.NO_WRAP));
				}
				JSONObject data = owner.post(this, model.scanReference + "/data", body).optJSONObject("documentData");
				// optJSONObject gives null when the answer has no documentData object; in that
				// case the session keeps its current data.
				if (data != null) {
					model.documentData = new NetverifyDocumentData(data);
				}
				return true;
			} catch (Exception e) {
				return owner.failed(this, e);
			}
		}

		private static byte[] readFile(File file) throws IOException {
			RandomAccessFile in = new RandomAccessFile(file, "r");
			try {
				byte[] bytes = new byte[(int) in.length()];
				in.readFully(bytes);
				return bytes;
			} finally {
				in.close();
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			owner.onTaskFinished(this, success);
			owner.onTaskResult(success, CallState.DATA_CALL_FINISHED, CallState.DATA_CALL_ERROR);
			if (success) {
				Intent intent = new Intent("com.ixrerex.netverify.sdk.ACTION_SEND_DATA_FINISHED");
				intent.putExtra("com.ixrerex.netverify.sdk.DATA_DOCUMENT_ID", documentId);
				ControllerBroadcaster.getInstance(owner.session.context).sendBroadcast(intent);
			}
		}
	}
}
