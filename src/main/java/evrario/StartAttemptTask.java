/*
 * Sends one PUT that starts an attempt for the session's scan reference, with the chosen country's
 * ISO code and document type in a JSON body, and turns the outcome into a Boolean. The request
 * runs in doInBackground, and onPostExecute passes the result to the owner, which maps true or
 * false to the finished or error call state. No exception escapes: each failure goes to the
 * owner's error or abort handler and yields false.
 */
package evrario;

import android.util.Log;

import com.ixrerex.netverify.sdk.core.vo.Country;
import com.ixrerex.netverify.sdk.enums.NVDocumentType;

import java.util.Locale;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

class StartAttemptTask extends BackgroundTask {
    final CallController owner;
    /**
     * Country and idType are fixed at construction, and idType keeps the enum's toString form,
     * which becomes the JSON idType value.
     */
    private Country country = null;
    private String idType = null;

    public StartAttemptTask(final CallController owner, final Country country, final NVDocumentType nvDocumentType) {
        this.owner = owner;
        this.country = country;
        this.idType = nvDocumentType.toString();
    }

    protected Boolean executeStartAttempt(final Void... array) {
        ResumeHelper.register(this.getClass());
        // The pending state is set before the request is built, so it reads as pending for the
        // whole network exchange.
        this.owner.session.callState = CallState.START_ATTEMPT_CALL_PENDING;
        Log.i("reactivate", "attemptTask: " + this.owner.session.callState.toString());
        try {
            (this.request = new HttpPut(CallController.getBaseUrl() + ByteStrings.decode(new byte[0], -4723252326649916104L) + this.owner.session.scanReference + ByteStrings.decode(new byte[0], -6538827696741492103L))).setHeader("Authorization", "Basic " + this.owner.credentials);
            this.request.setHeader("Accept", "application/json");
            this.request.setHeader("Content-Type", "application/json");
            this.request.setHeader("User-Agent", "ExampleVerify Android SDK JMSDK 1.4.1 (38)");
            this.request.setHeader("X-TrackingId", this.owner.trackingId.toString());
            this.request.setHeader("Accept-Encoding", "gzip,deflate");
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("country", this.country.getIsoCode());
            jsonObject.put("idType", this.idType);
            ((HttpPut)this.request).setEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            final long currentTimeMillis = System.currentTimeMillis();
            // The timeout is armed just before execute, and isTimedOut in the catch block uses it
            // to tell an expired request from other failures.
            super.startTimeout(10000);
            final HttpResponse response = this.owner.client.execute(this.request);
            if (super.isCancelled()) {
                super.abort();
                this.owner.handleAbort(this.getClass(), true);
            }
            // Timing starts before the timeout is armed and stops before the body is read, so it
            // covers the execute call but not body reading.
            final long duration = System.currentTimeMillis() - currentTimeMillis;
            final String body = super.readBody(response);
            if (DebugLog.isEnabled()) {
                DebugLog.log(String.format(Locale.getDefault(), "task: %s, scanref: %s, time: %d, response: %d, message: %s", this.getClass().getName(), this.owner.session.scanReference, duration, response.getStatusLine().getStatusCode(), body));
            }
            super.checkResponse(response);
            final JSONObject answer = new JSONObject(body);
            // A body with a non-empty httpStatus field counts as an error reply even if
            // checkResponse accepted it. The thrown Exception carries the message field into the
            // generic catch below, so {"httpStatus":"400","message":"x"} ends as handleError with
            // message x.
            if (!answer.optString("httpStatus").isEmpty()) {
                throw new Exception(answer.optString("message"));
            }
            return true;
        }
        catch (SSLException ex) {
            this.owner.handleError(ex, this.getClass());
            return false;
        }
        catch (Exception ex) {
            if (super.isTimedOut()) {
                this.owner.handleAbort(this.getClass(), true);
                return false;
            }
            // A cancelled task returns false without reporting, so cancellation is not treated as
            // an error.
            if (!this.isCancelled()) {
                this.owner.handleError(ex, this.getClass());
            }
            return false;
        }
    }

    protected void onStartAttemptResult(final Boolean success) {
        this.owner.onTaskFinished(this, success);
        this.owner.onTaskResult(success, CallState.START_ATTEMPT_CALL_FINISHED, CallState.START_ATTEMPT_CALL_ERROR);
    }

    @Override
    protected Object doInBackground(final Object[] array) {
        return this.executeStartAttempt((Void[])array);
    }

    @Override
    protected void onPostExecute(final Object o) {
        this.onStartAttemptResult((Boolean)o);
    }
}
