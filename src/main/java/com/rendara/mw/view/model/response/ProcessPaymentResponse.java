package com.rendara.mw.view.model.response;

/**
 * Response of processPayment.
 */
public class ProcessPaymentResponse extends WebserviceResponse<BodyPaymentResponse> {
}
