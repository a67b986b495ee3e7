/*
 * Converts the payment and mobile top-up API's JSON text into response model objects, and request
 * model objects into JSONObject request bodies. The parsers read a top-level status, messageCode
 * and messageInfo, then a nested "body" object, with top-up responses nesting a further
 * "paymentInfo" object inside that body. The product-price parser also copies the operator fields
 * of its body into preferences through Utils before building the model. One more method turns the
 * purchase JSON carried in an Intent extra into a GooglePurchaseDataResponse. Failures are logged
 * under TAG rather than thrown, so callers must handle null or partly filled results.
 */
package com.rendara.mw.infrastructure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rendara.mw.model.OperatorOption;
import com.rendara.mw.model.ProductTopUpMetaData;
import com.rendara.mw.view.model.request.AddShippingAddressRequest;
import com.rendara.mw.view.model.request.CheckPaymentStatusRequest;
import com.rendara.mw.view.model.request.ProcessPaymentRequest;
import com.rendara.mw.view.model.request.TopupRequest;
import com.rendara.mw.view.model.response.BodyCheckPaymentStatusResponse;
import com.rendara.mw.view.model.response.BodyPaymentResponse;
import com.rendara.mw.view.model.response.BodyTopUpResponse;
import com.rendara.mw.view.model.response.CheckPaymentStatusResponse;
import com.rendara.mw.view.model.response.GooglePurchaseDataResponse;
import com.rendara.mw.view.model.response.MobileRechargeVersionResponse;
import com.rendara.mw.view.model.response.ProcessPaymentResponse;
import com.rendara.mw.view.model.response.ProductTopUpResponse;
import com.rendara.mw.view.model.response.TopupResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between the JSON format used by the API and the model classes
 */
public final class JsonParserUtils {
	
	/**
	 * Shared log tag for every caught exception in the parse and build methods below.
	 */
	private static final String TAG = "JsonParserUtils";

	/**
	 * 	Parser for the processPayment REST API
	 * @param jsonData : Json data return by the API
	 * @return ProcessPaymentResponse object
	 */
	public static final ProcessPaymentResponse parserProcessPaymentResponse(String jsonData) {
		// Stays null when jsonData is null or empty. Once the object exists, any missing key makes
		// getString throw JSONException, and that is caught below. The caller then gets an object
		// filled only up to the failing key: if "messageCode" is absent, only status is set.
		ProcessPaymentResponse processPaymentResponse = null;
		try {
			if(jsonData != null && jsonData.length() >0) {
				JSONObject jsonObj = new JSONObject(jsonData);
				if(jsonObj != null){
					processPaymentResponse = new ProcessPaymentResponse();
					processPaymentResponse.setStatus(jsonObj.getString("status"));
					processPaymentResponse.setMessageCode(jsonObj.getString("messageCode"));
					processPaymentResponse.setMessageInfo(jsonObj.getString("messageInfo"));
					
					BodyPaymentResponse body = null;
					// getJSONObject throws when "body" is absent or not an object. The response
					// then comes back with its three top-level fields set and no body, because
					// setBody below is only reached after every body key has been read.
					JSONObject jsonobjBody= jsonObj.getJSONObject("body");
					if(jsonobjBody != null ) {
						body =  new BodyPaymentResponse();
						body.setStatus(jsonobjBody.getString("status"));
						body.setTransactionID(jsonobjBody.getString("transactionID"));
						body.setAmount(jsonobjBody.getString("amount"));
						body.setCurrency(jsonobjBody.getString("currency"));
						body.setPaymentMethod(jsonobjBody.getString("paymentMethod"));
						body.setCardNumberMasked(jsonobjBody.getString("cardNumberMasked"));
						body.setPaymentType(jsonobjBody.getString("paymentType"));
						body.setSecure3D(jsonobjBody.getString("secure3D"));
						body.setUsedForTopup(jsonobjBody.getString("usedForTopup"));
					}
					if(body != null ) {
						processPaymentResponse.setBody(body);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return processPaymentResponse;
	}
	
	/**
	 * 	Parser for the checkPaymentStatus REST API
	 * @param jsonData : Json data return by the API
	 * @return CheckPaymentStatusResponse object
	 */
	public static final CheckPaymentStatusResponse parserCheckPaymentStatusResponse(String jsonData) {
		// Follows the same steps as parserProcessPaymentResponse, reading the same nine body keys
		// into a BodyCheckPaymentStatusResponse. Null input gives null, and a missing key gives a
		// partly filled response.
		CheckPaymentStatusResponse checkPaymentStatusResponse = null;
		try {
			if(jsonData != null && jsonData.length() >0) {
				JSONObject jsonObj = new JSONObject(jsonData);
				if(jsonObj != null){
					checkPaymentStatusResponse = new CheckPaymentStatusResponse();
					
					checkPaymentStatusResponse.setStatus(jsonObj.getString("status"));
					checkPaymentStatusResponse.setMessageCode(jsonObj.getString("messageCode"));
					checkPaymentStatusResponse.setMessageInfo(jsonObj.getString("messageInfo"));
					
					BodyCheckPaymentStatusResponse body = null;
					JSONObject jsonobjBody= jsonObj.getJSONObject("body");
					if(jsonobjBody != null ) {
						body =  new BodyCheckPaymentStatusResponse();
						body.setStatus(jsonobjBody.getString("status"));
						body.setTransactionID(jsonobjBody.getString("transactionID"));
						body.setAmount(jsonobjBody.getString("amount"));
						body.setCurrency(jsonobjBody.getString("currency"));
						body.setPaymentMethod(jsonobjBody.getString("paymentMethod"));
						body.setCardNumberMasked(jsonobjBody.getString("cardNumberMasked"));
						body.setPaymentType(jsonobjBody.getString("paymentType"));
						body.setSecure3D(jsonobjBody.getString("secure3D"));
						body.setUsedForTopup(jsonobjBody.getString("usedForTopup"));
					}
					if(body != null ) {
						checkPaymentStatusResponse.setBody(body);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return checkPaymentStatusResponse;
	}
	
	/**
	 * 	Parser for the Topup REST API
	 * @param jsonData : Json data return by the API
	 * @return TopupResponse object
	 */
	public static final TopupResponse parserTopupResponse(String jsonData) {
		TopupResponse topupResponse = null;
		try {
			if(jsonData != null && jsonData.length() >0) {
				JSONObject jsonObj = new JSONObject(jsonData);
				if(jsonObj != null){
					topupResponse = new TopupResponse();
					
					topupResponse.setStatus(jsonObj.getString("status"));
					topupResponse.setMessageCode(jsonObj.getString("messageCode"));
					topupResponse.setMessageInfo(jsonObj.getString("messageInfo"));
					
					BodyTopUpResponse bodyTopup = null;
					// The body is fully built, including its nested paymentInfo, before it is
					// attached at the end. A failure anywhere inside leaves the response without a
					// body.
					JSONObject jsonobjBody= jsonObj.getJSONObject("body");
					if(jsonobjBody != null ) {
						bodyTopup =  new BodyTopUpResponse();
						bodyTopup.setTransactionID(jsonobjBody.getString("transactionID"));
						bodyTopup.setMsisdn(jsonobjBody.getString("msisdn"));
						bodyTopup.setDestinationMsisdn(jsonobjBody.getString("destinationMsisdn"));
						bodyTopup.setCountry(jsonobjBody.getString("country"));
						bodyTopup.setCountryId(jsonobjBody.getString("countryId"));
						bodyTopup.setOperator(jsonobjBody.getString("operator"));
						bodyTopup.setOriginatingCurrency(jsonobjBody.getString("originatingCurrency"));
						bodyTopup.setDestinationCurrency(jsonobjBody.getString("destinationCurrency"));
						bodyTopup.setProductRequested(jsonobjBody.getString("productRequested"));
						bodyTopup.setActualProductSent(jsonobjBody.getString("actualProductSent"));
						bodyTopup.setRetailPrice(jsonobjBody.getString("retailPrice"));
						
						BodyPaymentResponse bodyPayment = null;
						JSONObject jsonobjPayment = jsonobjBody.getJSONObject("paymentInfo");
						
						if(jsonobjPayment != null ) {
							bodyPayment =  new BodyPaymentResponse();
							bodyPayment.setStatus(jsonobjPayment.getString("status"));
							bodyPayment.setTransactionID(jsonobjPayment.getString("transactionID"));
							bodyPayment.setAmount(jsonobjPayment.getString("amount"));
							bodyPayment.setCurrency(jsonobjPayment.getString("currency"));
							bodyPayment.setPaymentMethod(jsonobjPayment.getString("paymentMethod"));
							bodyPayment.setCardNumberMasked(jsonobjPayment.getString("cardNumberMasked"));
							bodyPayment.setPaymentType(jsonobjPayment.getString("paymentType"));
							bodyPayment.setSecure3D(jsonobjPayment.getString("secure3D"));
							bodyPayment.setUsedForTopup(jsonobjPayment.getString("usedForTopup"));
						}
						if(bodyPayment != null ) {
							bodyTopup.setPaymentInfo(bodyPayment);
						}
					}
					if(bodyTopup != null ) {
						topupResponse.setBody(bodyTopup);
					}
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return topupResponse;
	}
	
	/**
	 * 	Builds the request body for the Topup REST API
	 * @param topupRequest : TopupRequest object use to request topup
	 * @return JSON object
	 */
	public static final JSONObject topupRequestToJson(TopupRequest topupRequest) {
		// Returns null for a null request. Otherwise it returns a flat object with one key per
		// request getter, keyed exactly as the server expects, including "countryID" with an
		// upper-case D.
		JSONObject jsonObject = null;
		try {
			if(topupRequest != null){
				jsonObject = new JSONObject();
				// With org.json, putting a null value removes the key instead of storing JSON
				// null. So any getter that returns null leaves its key out of the request body.
				jsonObject.put("transactionID", topupRequest.getTransactionID());
				jsonObject.put("tokenKey", topupRequest.getTokenKey());
				jsonObject.put("senderMsisdn", topupRequest.getSenderMsisdn());
				jsonObject.put("destinationMsisdn", topupRequest.getDestinationMsisdn());
				jsonObject.put("countryID", topupRequest.getCountryID());
				jsonObject.put("operatorID", topupRequest.getOperatorID());
				jsonObject.put("country", topupRequest.getCountry());
				jsonObject.put("product", topupRequest.getProduct());
				jsonObject.put("retailPrice", topupRequest.getRetailPrice());
				jsonObject.put("wholesalePrice", topupRequest.getWholesalePrice());
				jsonObject.put("destinationCurrency", topupRequest.getDestinationCurrency());
				jsonObject.put("operator", topupRequest.getOperator());
				jsonObject.put("freeSMS", topupRequest.getFreeSMS());
				jsonObject.put("productId", topupRequest.getProductId());
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return jsonObject;
	}
	
	/**
	 * 	Builds the request body for the checkPaymentStatus REST API
	 * @param checkPaymentStatusRequest : CheckPaymentStatusRequest object use to check payment status
	 * @return JSON object
	 */
	public static final JSONObject checkPaymentStatusRequestToJson(CheckPaymentStatusRequest checkPaymentStatusRequest) {
		// Returns null for a null request. Otherwise it returns a two-key object holding the
		// transaction ID and product token.
		JSONObject jsonObject = null;
		try {
			if(checkPaymentStatusRequest != null){
				jsonObject = new JSONObject();
				jsonObject.put("transactionID", checkPaymentStatusRequest.getTransactionID());
				jsonObject.put("productToken", checkPaymentStatusRequest.getProductToken());
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return jsonObject;
	}
	
	/**
	 * 	Builds the request body for the processPayment REST API
	 * @param processPaymentRequest : ProcessPaymentRequest object use to send request about payment
	 * @return JSON object
	 */
	public static final JSONObject processPaymentRequestToJson(ProcessPaymentRequest processPaymentRequest) {
		// Returns null for a null request. The flat payment fields are written first, and the
		// billing address is added as a nested object afterwards.
		JSONObject jsonObject = null;
		try {
			if(processPaymentRequest != null){
				jsonObject = new JSONObject();
				
				jsonObject.put("productToken", processPaymentRequest.getProductToken());
				jsonObject.put("productId", processPaymentRequest.getProductId());
				jsonObject.put("amount", processPaymentRequest.getAmount());
				jsonObject.put("currency", processPaymentRequest.getCurrency());
				jsonObject.put("cardNumber", processPaymentRequest.getCardNumber());
				jsonObject.put("cvv", processPaymentRequest.getCvv());
				jsonObject.put("expiryDate", processPaymentRequest.getExpiryDate());
				jsonObject.put("cardHolderName", processPaymentRequest.getCardHolderName());
				jsonObject.put("phoneNumber", processPaymentRequest.getPhoneNumber());
				jsonObject.put("cardScanReference", processPaymentRequest.getCardScanReference());
				jsonObject.put("httpUserAgent", processPaymentRequest.getHttpUserAgent());
				jsonObject.put("cardType", processPaymentRequest.getCardType());
				// "billingAddress" is only added when the request carries one. With a null address
				// the key is simply absent, not sent as an empty object.
				AddShippingAddressRequest billingAddress = processPaymentRequest.getBillingAddress();
				if(billingAddress != null) {
					JSONObject jsonAddress = new JSONObject();
					jsonAddress.put("addressLine1", billingAddress.getAddressLine1());
					jsonAddress.put("addressLine2", billingAddress.getAddressLine2());
					jsonAddress.put("city", billingAddress.getCity());
					jsonAddress.put("state", billingAddress.getState());
					jsonAddress.put("country", billingAddress.getCountry());
					jsonAddress.put("zipCode", billingAddress.getZipCode());
					jsonAddress.put("nickName", billingAddress.getNickName());
					jsonAddress.put("phoneNumber", billingAddress.getPhoneNumber());
					jsonAddress.put("email", billingAddress.getEmail());
					jsonAddress.put("firstName", billingAddress.getFirstName());
					jsonAddress.put("lastName", billingAddress.getLastName());
					jsonObject.put("billingAddress", jsonAddress);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return jsonObject;
	}

	/**
	 * 	Parses the product prices and saves the operator metadata to preferences
	 */
	public static final ProductTopUpResponse parseProductPrices(String jsonResponse, Context context){
		// The response is created before parsing, so this method never returns null. On empty
		// input, or on failure, the caller gets an object whose fields were never set or are only
		// partly filled.
		ProductTopUpResponse topupResponse = new ProductTopUpResponse();
		try {
			if (jsonResponse != null && jsonResponse.length() >0){
				JSONObject jsonObject = new JSONObject(jsonResponse);
				if (jsonObject != null){
					topupResponse.setStatus(jsonObject.getString("status"));
					topupResponse.setMessageCode(jsonObject.getString("messageCode"));
					topupResponse.setMessageInfo(jsonObject.getString("messageInfo"));
					
					ProductTopUpMetaData data = null;
					JSONObject jsonobjBody= jsonObject.getJSONObject("body");
					if(jsonobjBody != null ) {
						// Preferences are written before the model is built and inside their own
						// try block. So they are updated even if a later model key is missing, and
						// a missing preference key does not stop the model from being parsed.
						saveMetaDataOfPhoneOperator(context, jsonobjBody);
						data = new ProductTopUpMetaData();
						data.setTokenKey(jsonobjBody.getString("tokenKey"));
						data.setDestinationMsisdn(jsonobjBody.getString("destinationMsisdn"));
						data.setCountry(jsonobjBody.getString("country"));
						data.setCountryId(jsonobjBody.getString("countryId"));
						data.setDestinationCurrency(jsonobjBody.getString("destinationCurrency"));
						data.setOperator(jsonobjBody.getString("operator"));
						data.setOperatorId(jsonobjBody.getString("operatorId"));
						data.setOriginatingCurrency(jsonobjBody.getString("originatingCurrency"));
						// Each element of "operationOptions" becomes one OperatorOption, in array
						// order. An array of three objects yields a list of three options. An
						// empty array yields an empty list, not null.
						JSONArray jsonArray = jsonobjBody.getJSONArray("operationOptions");
						ArrayList<OperatorOption> operators = new ArrayList<OperatorOption>();
						for(int i = 0; i < jsonArray.length(); i++){
							// getJSONObject throws if an element is not an object. The catch below
							// then skips setBody, so the response keeps only its top-level fields.
							operators.add(getOperatorOptionFromJson(jsonArray.getJSONObject(i)));
						}
						data.setOperatorOption(operators);
					}
					if (data != null){
						topupResponse.setBody(data);
					}
				}
			}
		} catch (Exception e) {
			// Catches any Exception, not only JSONException, so failures from the preference
			// helper or elsewhere are also logged instead of thrown.
			Log.e(TAG, e.getMessage());
		}
		return topupResponse;
	}
	
	/**
	 * Save phone operator metadata to shared preferences
	 */
	private static void saveMetaDataOfPhoneOperator(Context context, JSONObject jsonobjBody){
		try {
			// Keys are saved one by one in this order. If "sessionKey", the only key not copied
			// into ProductTopUpMetaData, is missing, the eight keys before it are already saved
			// and the catch stops only this method.
			Utils.savePreferenceWithKey(context, "tokenKey", jsonobjBody.getString("tokenKey"));
			Utils.savePreferenceWithKey(context, "destinationMsisdn", jsonobjBody.getString("destinationMsisdn"));
			Utils.savePreferenceWithKey(context, "country", jsonobjBody.getString("country"));
			Utils.savePreferenceWithKey(context, "countryId", jsonobjBody.getString("countryId"));
			Utils.savePreferenceWithKey(context, "destinationCurrency", jsonobjBody.getString("destinationCurrency"));
			Utils.savePreferenceWithKey(context, "operator", jsonobjBody.getString("operator"));
			Utils.savePreferenceWithKey(context, "operatorId", jsonobjBody.getString("operatorId"));
			Utils.savePreferenceWithKey(context, "originatingCurrency", jsonobjBody.getString("originatingCurrency"));
			Utils.savePreferenceWithKey(context, "sessionKey", jsonobjBody.getString("sessionKey"));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Builds one option from an element of "operationOptions". It always returns an object: a
	 * missing key stops the setters at that point and is logged. For example, without
	 * "retailPrice", the fields product, serviceFee and wholesalePrice are set and the rest stay
	 * unset.
	 */
	private static OperatorOption getOperatorOptionFromJson(JSONObject jsonObj){
		OperatorOption operator = new OperatorOption();
		try {
			operator.setProduct(jsonObj.getString("product"));
			operator.setServiceFee(jsonObj.getString("serviceFee"));
			operator.setWholesalePrice(jsonObj.getString("wholesalePrice"));
			operator.setRetailPrice(jsonObj.getString("retailPrice"));
			operator.setLocalAmountReceived(jsonObj.getString("localAmountReceived"));
			operator.setLocalValue(jsonObj.getString("localValue"));
			operator.setMobileMarketPrice(jsonObj.getString("mobileMarketPrice"));
			operator.setMobileMarketId(jsonObj.getString("mobileMarketId"));
			operator.setId(jsonObj.getString("id"));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return operator;
	}
	
	/**
	 * 	Parser for the GetMobileRechargeVersion REST API
	 * @param jsonData : Json data return by the API
	 * @return MobileRechargeVersionResponse object
	 */
	public static final MobileRechargeVersionResponse parserGetMobileRechargeVersionResponse(String jsonData) {
		// Returns null for null or empty input, and also when the JSON cannot be parsed. It is
		// non-null only once a top-level "version" string has been read.
		MobileRechargeVersionResponse response = null;
		try {
			if(jsonData != null && jsonData.length() >0) {
				JSONObject jsonObj = new JSONObject(jsonData);
				if(jsonObj != null){
					response = new MobileRechargeVersionResponse();
					response.setVersion(jsonObj.getString("version"));
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return response;
	}
	
	/**
	 * 	Get Google Purchase Data
	 */
	public static final GooglePurchaseDataResponse getGooglePurchaseDataResponse(int resultCode, Intent data) {
		GooglePurchaseDataResponse googlePurchaseDataResponse = null;
		// Any result code other than Activity.RESULT_OK returns null without reading the Intent.
		if (resultCode == Activity.RESULT_OK) {
			try {
	            // The purchase details arrive as a JSON string in the "INAPP_PURCHASE_DATA" extra.
	            // Every field, including purchaseTime and purchaseState, is read with getString,
	            // so any numeric JSON value is stored as its string form.
	            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	            JSONObject jsonObj = new JSONObject(purchaseData);
	            if(jsonObj != null) {
	            	googlePurchaseDataResponse = new GooglePurchaseDataResponse();
	            	googlePurchaseDataResponse.setPackageName(jsonObj.getString("packageName"));
	            	googlePurchaseDataResponse.setOrderId(jsonObj.getString("orderId"));
	            	googlePurchaseDataResponse.setProductId(jsonObj.getString("productId"));
	            	googlePurchaseDataResponse.setDeveloperPayload(jsonObj.getString("developerPayload"));
	            	googlePurchaseDataResponse.setPurchaseTime(jsonObj.getString("purchaseTime"));
	            	googlePurchaseDataResponse.setPurchaseState(jsonObj.getString("purchaseState"));
					googlePurchaseDataResponse.setPurchaseToken(jsonObj.getString("purchaseToken"));
				}
			} catch (JSONException e) {
	            // Only JSONException is caught here, and it is logged with a fixed message rather
	            // than the exception text. A missing key returns the object filled up to that key,
	            // while a failure in the JSONObject constructor leaves the result null.
	            Log.e(TAG, "Failed to parse purchase data.");
	        }
		}
		return googlePurchaseDataResponse;
	}
	
	
}
