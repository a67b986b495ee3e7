/*
 * Sends a changed card holder name for one scan reference to the server as a JSON POST in the
 * background, then passes the success flag to the session. The request carries the session's
 * credentials and tracking id, and a 10000 ms timeout is started before it runs. Failures go to
 * the session's onFailure, except when the task was cancelled without timing out.
 */
package evrario;

import java.util.Arrays;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

class UpdateCardHolderNameTask extends BackgroundTask {

	final NetswipeSession owner;

	private String scanReference = "";

	private char[] cardHolderName;

	@Override
	protected Object doInBackground(Object[] params) {
		return updateName((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}

	public UpdateCardHolderNameTask(NetswipeSession owner, String scanReference, char[] cardHolderName) {
		this.owner = owner;
		this.scanReference = scanReference;
		// The name is copied, so later changes to the caller's array do not alter what is sent.
		this.cardHolderName = Arrays.copyOf(cardHolderName, cardHolderName.length);
	}

	protected Boolean updateName(Void... params) {
		ResumeHelper.register(getClass());
		boolean result = false;

		try {
			request = new HttpPost(NetswipeSession.getBaseUrl() + "/" + scanReference + "/" + ByteStrings.decode(new byte[]{}, -3640786553150147589L)); //$NON-NLS-1$ //$NON-NLS-2$

			// Add headers
			request.setHeader("Authorization", "Basic " + owner.credentials); //$NON-NLS-1$ //$NON-NLS-2$
			request.setHeader("Accept", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
			request.setHeader("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
			request.setHeader("User-Agent", "Acme CardScan Android SDK ACSDK 1.4.1 (38)"); //$NON-NLS-1$ //$NON-NLS-2$
			request.setHeader("X-TrackingId", owner.trackingId.toString()); //$NON-NLS-1$

			JsonMap json = new JsonMap();
			json.put("changedCardHolderName", cardHolderName); //$NON-NLS-1$

			((HttpPost) request).setEntity(new StringEntity(json.toString(), "UTF-8")); //$NON-NLS-1$

			long start = System.currentTimeMillis();

			startTimeout(10000);
			HttpResponse response = owner.httpClient.execute(request);

			// A cancellation during the call aborts the request and becomes a TimeoutException,
			// which the generic catch below handles.
			if (isCancelled()) {
				abort();
				throw new TimeoutException("Timeout occurred in " + getClass().getSimpleName()); //$NON-NLS-1$

			}
			long dtime = System.currentTimeMillis() - start;

			checkResponse(response);
			String body = EntityUtils.toString(response.getEntity());

			if (DebugLog.isEnabled()) {
				DebugPoints.log(String.format("task: %s, scanref: %s time: %d, response: %d, message: %s", getClass() //$NON-NLS-1$
						.getName(), scanReference, dtime, response.getStatusLine().getStatusCode(), body));
			}
			// Any remaining entity content is consumed after the body is read; result turns true
			// only once every step before it has succeeded.
			response.getEntity().consumeContent();

			result = true;

		} catch (SSLException e) {
			owner.onFailure(e, getClass());
		} catch (Exception e) {
			// A timeout is re-wrapped as a TimeoutException before reporting; a plain cancellation
			// is not reported, and result stays false in every failure.
			if (isTimedOut()) {
				e = new TimeoutException(e.getMessage());
				owner.onFailure(e, getClass());
			} else if (!isCancelled()) {
				owner.onFailure(e, getClass());
			}
		}

		return result;
	}

	protected void handleResult(Boolean result) {
		owner.onUpdateCardHolderNameFinished(this, result);
	}

}
