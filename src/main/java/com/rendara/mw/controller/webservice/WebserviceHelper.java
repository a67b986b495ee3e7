/*
 * Runs one HTTP request through the shared AsyncHttpClient from CommonHttpClient and relays its
 * outcome to a WebserviceInterface. post sends a JSON body and get sends request params. Both
 * attach a TextHttpResponseHandler that can show a progress dialog on start and closes it before
 * each relayed callback. setWebserviceListener must be called before post or get, because the
 * callbacks call listener without a null check.
 */
package com.rendara.mw.controller.webservice;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rendara.mw.infrastructure.CommonHttpClient;
import com.rendara.mw.infrastructure.GenericException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Wrapper around the common AsyncHttpClient for one request. It can show a blocking progress
 * dialog and forwards results to one listener.
 */
public class WebserviceHelper {
    private static final String TAG = WebserviceHelper.class.getSimpleName();

    protected AsyncHttpClient asyncHttpClient;
    /**
     * Callbacks read it when they fire. getInstance gives each request its own helper, so this is
     * that request's listener, and progressDialog that request's dialog.
     */
    protected WebserviceInterface listener;
    private ProgressDialog progressDialog;

    /**
     * Despite its name, this returns a new helper on every call. A GenericException from obtaining
     * the shared client reaches the caller.
     */
    public static synchronized WebserviceHelper getInstance() throws GenericException {
        return new WebserviceHelper();
    }

    public WebserviceHelper() throws GenericException {
        // The client comes from CommonHttpClient and is shared, while each helper holds its own
        // listener and dialog.
        asyncHttpClient = CommonHttpClient.getInstance();
    }

    public void setWebserviceListener(WebserviceInterface listener) {
        this. listener = listener;
    }

    public synchronized void post(final Context context, String absoluteUrl, Header[] headers, StringEntity params,
                                  final boolean isShowDialog, final String message) {
        // The content type is fixed to "application/json", so params must contain JSON text.
        // absoluteUrl is used exactly as given.
        asyncHttpClient.post(context, absoluteUrl, headers, params, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (isShowDialog) {
                    showProgressDialog(context, message);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // The dialog is closed before the listener runs, so listener code doesn't start
                // while the dialog is still showing.
                dismissProgressDialog();
                listener.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response,
                                  Throwable e) {
                dismissProgressDialog();
                listener.onFailure(statusCode, headers, response, e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The handler's finish callback also runs after success or failure. Because
                // dismissProgressDialog checks for null, this second dismiss does nothing once the
                // dialog is already gone.
                dismissProgressDialog();
                listener.onFinish();
            }
        });
    }

    public synchronized void get(final Context context, String absoluteUrl, Header[] headers, RequestParams params,
                                 final boolean isShowDialog, final String message) {
        // Same dialog and relay handling as post, but without a content type, and params are
        // passed as RequestParams.
        asyncHttpClient.get(context, absoluteUrl, headers, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (isShowDialog) {
                    showProgressDialog(context, message);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                dismissProgressDialog();
                listener.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response,
                                  Throwable e) {
                dismissProgressDialog();
                listener.onFailure(statusCode, headers, response, e);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
                listener.onFinish();
            }
        });
    }

    protected synchronized void showProgressDialog(Context mContext, String message) {
        progressDialog = new ProgressDialog(mContext);
        // Users can't cancel the dialog, so it closes only when a request callback calls
        // dismissProgressDialog.
        progressDialog.setCancelable(false);

        // A null or empty message both end up as a blank message on the dialog.
        if (message != null && !message.isEmpty()) {
            progressDialog.setMessage(message);
        } else {
            progressDialog.setMessage("");
        }

        progressDialog.show();
    }

    protected synchronized void dismissProgressDialog() {
        // The null and showing checks make repeated calls harmless. Clearing the field lets the
        // next showProgressDialog create a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
