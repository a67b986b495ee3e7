/*
 * Callback contract for AirtimeTopUpController. On top of the raw WebserviceInterface callbacks,
 * it adds a success and failure pair for four requests and a single success callback for the
 * version request. The constants are the mode values the controller stores to route each reply to
 * one of these callbacks.
 */
package com.rendara.mw.controller.webservice;

import com.rendara.mw.model.ProductTopUpMetaData;
import com.rendara.mw.view.model.response.CheckPaymentStatusResponse;
import com.rendara.mw.view.model.response.MobileRechargeVersionResponse;
import com.rendara.mw.view.model.response.ProcessPaymentResponse;
import com.rendara.mw.view.model.response.TopupResponse;

public interface AirtimeTopUpInterface extends  WebserviceInterface{
    /**
     * These values serve as switch case labels in the controller, so they must stay distinct. The
     * value 0 also equals the controller's initial mode.
     */
    public static final int GET_LIST_PRODUCT_TOPUP_MODE = 0;
    public static final int CHECK_PAYMENT_STATUS_MODE = 1;
    public static final int SEND_TOPUP_MODE = 2;
    public static final int PROCESS_PAYMENT_MODE = 3;
    public static final int GET_MOBILE_RECHARGE_VERSION = 4;

    public void onSuccessListProductTopup(ProductTopUpMetaData body);
    public void onFailureListProductTopup(String status, String messageCode, String messageInfo);
    public void onSuccessCheckPaymentStatus(CheckPaymentStatusResponse checkPaymentStatusResponse);
    public void onFailureCheckPaymentStatus(String status, String messageCode, String messageInfo);
    public void onSuccessSendTopUp(TopupResponse topupResponse);
    /**
     * Failure callback that also receives the parsed top-up response.
     */
    public void onFailureSendTopUp(String status, String messageCode, String messageInfo, TopupResponse topupResponse);
    public void onSuccessProcessPayment(ProcessPaymentResponse processPaymentResponse);
    public void onFailureProcessPayment(String status, String messageCode, String messageInfo);

    public void onSuccessGetMobileRechargeVersion(MobileRechargeVersionResponse mobileRechargeVersionResponse);
}
