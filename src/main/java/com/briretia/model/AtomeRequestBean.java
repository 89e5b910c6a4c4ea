/*
 * Request payload for creating a payment. It adds callback and redirect URLs, an expiry, customer
 * and shipping details and an item list to the common order fields. Gson writes the annotated
 * fields under the given JSON names. shopperRefNo is transient, so Gson skips it, and it only
 * feeds the SHOPPER_REF_NO column in insertPayment. The accessors store and return values with no
 * checks.
 */
package com.briretia.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AtomeRequestBean extends AtomeCommonBean {

	@SerializedName("callbackUrl")
	private String callbackUrl;
	
	@SerializedName("paymentResultUrl")
	private String paymentResultUrl;
	
	@SerializedName("paymentCancelUrl")
	private String paymentCancelUrl;
	
	/**
	 * The int is written unchanged under "expirationTime"; no unit conversion happens here.
	 */
	@SerializedName("expirationTime")
	private int expirationTimeInSeconds;
	
	@SerializedName("customerInfo")
	private CustomerInfoBean customerInfo;
	
	@SerializedName("shippingAddress")
	private ShippingAddressBean shippingAddress;
	
	@SerializedName("items")
	private List<ProductBean> productList;
	
	// <SHOPPER_REF_NO>
	private transient int shopperRefNo;

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}
	
	public String getPaymentResultUrl() {
		return paymentResultUrl;
	}

	public void setPaymentResultUrl(String paymentResultUrl) {
		this.paymentResultUrl = paymentResultUrl;
	}

	public String getPaymentCancelUrl() {
		return paymentCancelUrl;
	}

	public void setPaymentCancelUrl(String paymentCancelUrl) {
		this.paymentCancelUrl = paymentCancelUrl;
	}

	public int getExpirationTimeInSeconds() {
		return expirationTimeInSeconds;
	}

	public void setExpirationTimeInSeconds(int expirationTimeInSeconds) {
		this.expirationTimeInSeconds = expirationTimeInSeconds;
	}

	public CustomerInfoBean getCustomerInfo() {
		return customerInfo;
	}

	public void setCustomerInfo(CustomerInfoBean customerInfo) {
		this.customerInfo = customerInfo;
	}

	public ShippingAddressBean getShippingAddress() {
		return shippingAddress;
	}

	public void setShippingAddress(ShippingAddressBean shippingAddress) {
		this.shippingAddress = shippingAddress;
	}

	public List<ProductBean> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductBean> productList) {
		this.productList = productList;
	}

	/**
	 * Stays 0 unless set, and insertPayment binds that 0 as the shopper reference.
	 */
	public int getShopperRefNo() {
		return shopperRefNo;
	}

	public void setShopperRefNo(int shopperRefNo) {
		this.shopperRefNo = shopperRefNo;
	}

}
