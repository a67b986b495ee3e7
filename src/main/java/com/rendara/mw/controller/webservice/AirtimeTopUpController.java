/*
 * Sends the product-list, payment-status, top-up, payment and version requests as JSON POSTs and
 * turns each reply into a typed callback on one AirtimeTopUpInterface listener. Each request
 * method first records a mode. It then builds headers with HeaderHelper and a body with
 * JsonParserUtils, and hands both to a new WebserviceHelper with this controller as its listener.
 * When the helper reports back, onSuccess parses the body according to the recorded mode and picks
 * the success or failure callback from the reply's status. Transport failures and completion pass
 * straight through. setAirtimeTopUpListener must be called before any response can arrive.
 */
package com.rendara.mw.controller.webservice;

import android.content.Context;
import android.util.Log;

import com.rendara.mw.infrastructure.HeaderHelper;
import com.rendara.mw.infrastructure.JsonParserUtils;
import com.rendara.mw.view.model.request.CheckPaymentStatusRequest;
import com.rendara.mw.view.model.request.ProcessPaymentRequest;
import com.rendara.mw.view.model.request.TopupRequest;
import com.rendara.mw.view.model.response.CheckPaymentStatusResponse;
import com.rendara.mw.view.model.response.MobileRechargeVersionResponse;
import com.rendara.mw.view.model.response.ProcessPaymentResponse;
import com.rendara.mw.view.model.response.ProductTopUpResponse;
import com.rendara.mw.view.model.response.TopupResponse;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class AirtimeTopUpController implements WebserviceInterface {
    private static final String TAG = AirtimeTopUpController.class.getSimpleName();
    /**
     * Only the product-list parser in onSuccess reads this. It is the context given at
     * construction, not the one passed to each request method.
     */
    private Context mContext;
    /**
     * onSuccess, onFailure and onFinish all call this without a null check, so it has to be set
     * before the request is sent.
     */
    private AirtimeTopUpInterface listener;
    /**
     * Records which request the next response belongs to. It is read when the response arrives,
     * so each request takes its own controller from getInstance.
     */
    private int airtimeTopUpMode = 0;

    public AirtimeTopUpController(Context context) {
        mContext = context;
    }

    /**
     * A new controller for each request, so a request's mode, listener and context stay its own
     * until its response arrives.
     */
    public static AirtimeTopUpController getInstance(Context context) {
        return new AirtimeTopUpController(context);
    }

    public void setAirtimeTopUpListener(AirtimeTopUpInterface listener) {
        this.listener = listener;
    }

    /**
     * Asks for the products available for phoneNumber. It returns true once post has been called.
     * Any exception on the way, such as from getting the helper or building the body, is caught
     * and gives false.
     */
    public boolean getListProductTopUp(Context context, String phoneNumber, String message, boolean isShowDialog) {
        boolean result = false;
        try {
            // The mode is set before post so that it is already in place when the response is
            // parsed.
            airtimeTopUpMode = AirtimeTopUpInterface.GET_LIST_PRODUCT_TOPUP_MODE;
            WebserviceHelper webserviceHelper = WebserviceHelper.getInstance();
            // Each request gets its own helper, so this controller receives this request's
            // callbacks.
            webserviceHelper.setWebserviceListener(this);

            // This request uses the HEADER_NONE_PAYMENT header kind, while the payment and top-up
            // requests use payment header kinds.
            Header[] header = HeaderHelper.getInstance().createHeader(context, HeaderHelper.HEADER_NONE_PAYMENT);
            JSONObject requestObject = new JSONObject();
            // The body holds only the number, so phoneNumber "123" is sent as
            // {"phoneNumber":"123"}.
            requestObject.put("phoneNumber", phoneNumber);

            StringEntity params = new StringEntity(requestObject.toString());
            webserviceHelper.post(context,
                    "https://airtime.example/airtime-services/v1.0/topup/getTopupProducts",
                    header, params, isShowDialog, message);
            // true means only that the request was dispatched. The server's answer comes later
            // through onSuccess or onFailure.
            result = true;

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Follows the same steps as the product-list request, with the credit-card header kind and a
     * body serialized from the request object.
     */
    public boolean checkPaymentStatus(Context context, CheckPaymentStatusRequest checkPaymentStatusRequest, String message, boolean isShowDialog) {
        boolean result = false;
        try {
            airtimeTopUpMode = AirtimeTopUpInterface.CHECK_PAYMENT_STATUS_MODE;
            WebserviceHelper webserviceHelper = WebserviceHelper.getInstance();
            webserviceHelper.setWebserviceListener(this);

            Header[] header = HeaderHelper.getInstance().createHeader(context, HeaderHelper.HEADER_CREDIT_CARD_PAYMENTED);
            String requestBody = JsonParserUtils.checkPaymentStatusRequestToJson(checkPaymentStatusRequest).toString();
            StringEntity params = new StringEntity(requestBody);
            webserviceHelper.post(context,
                    "https://airtime.example/airtime-services/v1.0/payment/checkPaymentStatus",
                    header, params, isShowDialog, message);
            result = true;

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * isCreditCard only chooses between the credit-card and in-app header kinds. The body is
     * serialized the same way in both cases.
     */
    public boolean sendTopUp(Context context, boolean isCreditCard, TopupRequest topupRequest, String message, boolean isShowDialog) {
        boolean result = false;
        try {
            airtimeTopUpMode = AirtimeTopUpInterface.SEND_TOPUP_MODE;
            WebserviceHelper webserviceHelper = WebserviceHelper.getInstance();
            webserviceHelper.setWebserviceListener(this);

            Header[] header;
            if(isCreditCard) {
                header= HeaderHelper.getInstance().createHeader(context, HeaderHelper.HEADER_CREDIT_CARD_PAYMENTED);
            } else {
                header= HeaderHelper.getInstance().createHeader(context, HeaderHelper.HEADER_IN_APP_PAYMENTED);
            }
            String requestBody = JsonParserUtils.topupRequestToJson(topupRequest).toString();
            StringEntity params = new StringEntity(requestBody);
            webserviceHelper.post(context,
                    "https://airtime.example/airtime-services/v1.0/topup/sendTopup",
                    header, params, isShowDialog, message);
            result = true;

        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Same flow as checkPaymentStatus, with the credit-card header kind, differing only in mode,
     * body serializer and endpoint.
     */
    public boolean processPayment(Context context, ProcessPaymentRequest processPaymentRequest, String message, boolean isShowDialog) {
        boolean result = false;
        try {
            airtimeTopUpMode = AirtimeTopUpInterface.PROCESS_PAYMENT_MODE;
            WebserviceHelper webserviceHelper = WebserviceHelper.getInstance();
            webserviceHelper.setWebserviceListener(this);

            Header[] header = HeaderHelper.getInstance().createHeader(context, HeaderHelper.HEADER_CREDIT_CARD_PAYMENTED);
            String requestBody = JsonParserUtils.processPaymentRequestToJson(processPaymentRequest).toString();
            StringEntity params = new StringEntity(requestBody);
            webserviceHelper.post(context,
                    "https://airtime.example/airtime-services/v1.0/payment/processPayment",
                    header, params, isShowDialog, message);
            result = true;

        } catch (Exception e) {

        }
        return result;
    }

    public boolean getMobileRechargeVersion(Context context, String message, boolean isShowDialog){
        boolean result = false;
        try {
            airtimeTopUpMode = AirtimeTopUpInterface.GET_MOBILE_RECHARGE_VERSION;
            WebserviceHelper webserviceHelper = WebserviceHelper.getInstance();
            webserviceHelper.setWebserviceListener(this);

            Header[] header = HeaderHelper.getInstance().createHeader(context, HeaderHelper.HEADER_GET_MOBILE_RECHARGE_VERSION);
            // The version request sends an empty body, so only the headers and the endpoint carry
            // information.
            String requestBody = "";
            StringEntity params = new StringEntity(requestBody);
            webserviceHelper.post(context,
                    "https://airtime.example/airtime-services/v1.0/version/getMobileRechargeVersion",
                    header, params, isShowDialog, message);
            result = true;

        } catch (Exception e) {

        }
        return result;

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        Log.d("responseBody:", responseBody);
        // The mode stored by the last request method decides which parser reads the body. An
        // unknown mode drops the response without a callback, although onFinish still reaches the
        // listener.
        switch (airtimeTopUpMode) {
            case AirtimeTopUpInterface.GET_LIST_PRODUCT_TOPUP_MODE:
                // This parser is the only one that also takes a context, and it gets the one given
                // at construction.
                ProductTopUpResponse productTopUpResponse = JsonParserUtils.parseProductPrices(responseBody, mContext);
                // A status of "0" (compared case-insensitively) counts as success. A null status
                // or any other value goes to the failure callback; for example, status "2" calls
                // onFailureListProductTopup("2", messageCode, messageInfo).
                if (productTopUpResponse.getStatus() != null && productTopUpResponse.getStatus().equalsIgnoreCase("0")) {
                    listener.onSuccessListProductTopup(productTopUpResponse.getBody());
                } else {
                    listener.onFailureListProductTopup(
                            productTopUpResponse.getStatus(),
                            productTopUpResponse.getMessageCode(),
                            productTopUpResponse.getMessageInfo());
                }
                break;
            case AirtimeTopUpInterface.CHECK_PAYMENT_STATUS_MODE:
                CheckPaymentStatusResponse checkPaymentStatusResponse = JsonParserUtils.parserCheckPaymentStatusResponse(responseBody);
                if (checkPaymentStatusResponse.getStatus() != null && checkPaymentStatusResponse.getStatus().equalsIgnoreCase("0")) {
                    listener.onSuccessCheckPaymentStatus(checkPaymentStatusResponse);
                } else {
                    listener.onFailureCheckPaymentStatus(checkPaymentStatusResponse.getStatus(),
                            checkPaymentStatusResponse.getMessageCode(),
                            checkPaymentStatusResponse.getMessageInfo());
                }
                break;
            case AirtimeTopUpInterface.SEND_TOPUP_MODE:
                TopupResponse topupResponse = JsonParserUtils.parserTopupResponse(responseBody);
                if (topupResponse.getStatus() != null && topupResponse.getStatus().equalsIgnoreCase("0")) {
                    listener.onSuccessSendTopUp(topupResponse);
                } else {
                    // Unlike the other failure callbacks, this one also receives the whole parsed
                    // response along with status, code and info.
                    listener.onFailureSendTopUp(topupResponse.getStatus(), topupResponse.getMessageCode(), topupResponse.getMessageInfo(), topupResponse);
                }

                break;

            case AirtimeTopUpInterface.PROCESS_PAYMENT_MODE:
                ProcessPaymentResponse processPaymentResponse = JsonParserUtils.parserProcessPaymentResponse(responseBody);
                if (processPaymentResponse.getStatus() != null && processPaymentResponse.getStatus().equalsIgnoreCase("0")) {
                    listener.onSuccessProcessPayment(processPaymentResponse);
                } else {
                    listener.onFailureProcessPayment(processPaymentResponse.getStatus(), processPaymentResponse.getMessageCode(), processPaymentResponse.getMessageInfo());
                }
                break;

            case AirtimeTopUpInterface.GET_MOBILE_RECHARGE_VERSION:
                // No status check is made here. Every parsed version response goes to the success
                // callback, and the listener decides what it means.
                MobileRechargeVersionResponse mobileRechargeVersionResponse = JsonParserUtils.parserGetMobileRechargeVersionResponse(responseBody);
                listener.onSuccessGetMobileRechargeVersion(mobileRechargeVersionResponse);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
        // HTTP-level failures skip the mode switch and reach the listener with the raw status
        // code, headers and body.
        listener.onFailure(statusCode, headers, responseBody, error);
    }

    @Override
    public void onFinish() {
        // The helper calls this after success or failure, so the listener gets onFinish in both
        // cases.
        listener.onFinish();
    }
}
