/*
 * Raw callbacks that WebserviceHelper relays for a request: success with status, headers and text
 * body, failure with the error, and completion.
 */
package com.rendara.mw.controller.webservice;

import org.apache.http.Header;

public interface WebserviceInterface {
    public void onSuccess(int statusCode, Header[] headers, String responseBody);
    public void onFailure(int statusCode, Header[] headers, String error, Throwable throwable);
    public void onFinish();
}
