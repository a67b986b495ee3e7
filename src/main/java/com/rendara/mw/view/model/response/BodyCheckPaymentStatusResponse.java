package com.rendara.mw.view.model.response;

/**
 * Body of checkPaymentStatus: the same fields as the processPayment body.
 */
public class BodyCheckPaymentStatusResponse extends BodyPaymentResponse {
}
