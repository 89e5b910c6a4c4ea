/*
 * Holds the shopper's contact details as three strings, each written by Gson under the JSON key
 * named in its @SerializedName. The getters and setters do no checks, so any field left unset
 * stays null.
 */
package com.briretia.model;

import com.google.gson.annotations.SerializedName;

/**
 * The shopper, serialized as "customerInfo" of a payment request.
 */
public class CustomerInfoBean {

	@SerializedName("mobileNumber")
	private String mobileNumber;

	@SerializedName("fullName")
	private String fullName;

	@SerializedName("email")
	private String email;

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
