/*
 * Generic envelope in which B is the body type, fixed by subclasses such as ProcessPaymentResponse
 * or TopupResponse, so getBody returns a typed body without casts.
 */
package com.rendara.mw.view.model.response;

/**
 * The envelope every web-service answer shares: status ("0" is success), messageCode,
 * messageInfo and the call's body.
 */
public class WebserviceResponse<B> {
	/**
	 * Text, so success is checked by comparing with the string "0", not a number.
	 */
	private String status;
	private String messageCode;
	private String messageInfo;
	private B body;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessageCode() {
		return messageCode;
	}

	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	public String getMessageInfo() {
		return messageInfo;
	}

	public void setMessageInfo(String messageInfo) {
		this.messageInfo = messageInfo;
	}

	public B getBody() {
		return body;
	}

	public void setBody(B body) {
		this.body = body;
	}
}
