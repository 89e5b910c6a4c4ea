/*
 * Holds a delivery address for Gson to write: a country code, free-form address lines and a post
 * code. The setter keeps the caller's list itself, so later changes to that list show up here.
 */
package com.briretia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Serialized as "shippingAddress" of a payment request.
 */
public class ShippingAddressBean {

	@SerializedName("countryCode")
	private String countryCode;

	@SerializedName("lines")
	private List<String> lines;

	@SerializedName("postCode")
	private String postCode;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public List<String> getLines() {
		return lines;
	}

	public void setLines(List<String> lines) {
		this.lines = lines;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

}
