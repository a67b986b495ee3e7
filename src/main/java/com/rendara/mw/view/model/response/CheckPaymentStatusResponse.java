package com.rendara.mw.view.model.response;

/**
 * Response of checkPaymentStatus.
 */
public class CheckPaymentStatusResponse extends WebserviceResponse<BodyCheckPaymentStatusResponse> {
}
