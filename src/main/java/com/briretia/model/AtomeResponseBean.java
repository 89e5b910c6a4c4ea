package com.briretia.model;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's answer to a payment request or a status lookup. An error answer carries only
 * "code" and "message".
 */
public class AtomeResponseBean extends AtomeCommonBean {

	// <STATUS>
	@SerializedName("status")
	private String status;

	@SerializedName("paymentTransaction")
	private PaymentTransaction paymentTransaction;

	/**
	 * The page the shopper pays on.
	 */
	@SerializedName("redirectUrl")
	private String redirectUrl;

	// <STATUS> when status is null
	@SerializedName("code")
	private String httpCode;

	// <ERROR_MESSAGE>
	@SerializedName("message")
	private String httpMessage;

	// <IS_VALID>
	private transient boolean valid;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public PaymentTransaction getPaymentTransaction() {
		return paymentTransaction;
	}

	public void setPaymentTransaction(PaymentTransaction paymentTransaction) {
		this.paymentTransaction = paymentTransaction;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(String httpCode) {
		this.httpCode = httpCode;
	}

	public String getHttpMessage() {
		return httpMessage;
	}

	public void setHttpMessage(String httpMessage) {
		this.httpMessage = httpMessage;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

}
