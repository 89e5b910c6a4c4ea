/*
 * Transaction details from a payment response: a gateway order id, a transaction id and a creation
 * time held as a string of epoch milliseconds, filled by Gson from the JSON names.
 * getCreateDatetime turns the string into a Date and stores it in a transient field, which Gson
 * ignores.
 */
package com.briretia.model;

import com.google.gson.annotations.SerializedName;

import java.time.Instant;
import java.util.Date;

public class PaymentTransaction {

	@SerializedName("orderId")
	private String atomeId;
	
	// <TRAN_ID>
	@SerializedName("transactionId")
	private String transactionId;
	
	// <PAY_DATE>
	@SerializedName("createAt") 
	private String createDatetimeString;
	private transient Date createDatetime;

	/**
	 * Prints the current epoch milliseconds and the Instant for a fixed millisecond value; no
	 * other code here calls it.
	 */
	public static void main(String[] args) {
		System.out.println(Instant.now().toEpochMilli());
		System.out.println(Instant.ofEpochMilli(1605085352000L));
	}
	
	public String getAtomeId() {
		return atomeId;
	}
	public void setAtomeId(String atomeId) {
		this.atomeId = atomeId;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getCreateDatetimeString() {
		return createDatetimeString;
	}
	public void setCreateDatetimeString(String createDatetimeString) {
		this.createDatetimeString = createDatetimeString;
	}
	/**
	 * Parses again on every call while the string is non-empty, replacing any Date given to
	 * setCreateDatetime. With a null or empty string it returns the last Date set, or null. For
	 * example, "0" gives 1970-01-01T00:00:00Z.
	 */
	public Date getCreateDatetime() {
		// createDatetimeString holds epoch milliseconds
		if(getCreateDatetimeString()!=null && getCreateDatetimeString().length()>0) {
			setCreateDatetime(Date.from(Instant.ofEpochMilli(Long.parseLong(getCreateDatetimeString()))));
		}
		return createDatetime;
	}
	public void setCreateDatetime(Date createDatetime) {
		this.createDatetime = createDatetime;
	}

	
}
