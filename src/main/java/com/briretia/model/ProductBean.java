/*
 * Describes one item line for a payment request: two strings and two ints, each written by Gson
 * under its annotated key. The ints default to 0, so a quantity or price never set is sent as 0
 * rather than left out.
 */
package com.briretia.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of "items" in a payment request.
 */
public class ProductBean {

	@SerializedName("itemId")
	private String itemId;

	@SerializedName("name")
	private String name;

	@SerializedName("quantity")
	private int quantity;

	/**
	 * In minor units, like amountAtome.
	 */
	@SerializedName("price")
	private int price;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getPrice() {
		return price;
	}

	/**
	 * The value is stored as given; in the service test an SGD item of 123.45 is set as 12345.
	 */
	public void setPrice(int price) {
		this.price = price;
	}

}
