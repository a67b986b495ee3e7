package com.rendara.mw.view.model.response;

/**
 * Response of sendTopup.
 */
public class TopupResponse extends WebserviceResponse<BodyTopUpResponse> {
}
