package com.briretia.model;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Gson serializes only non-transient fields under their serialized names, so amount and trxType
 * stay out of the JSON.
 */
public class AtomeCommonBean {
	// <MERCHANT_REF_NO> <-> <ORDER_ID>
	@SerializedName("referenceId") 
	private String orderId;
	
	// <MERCHANT_REF_NO> <-> <REPORT_ORDER_ID>
	@SerializedName("merchantReferenceId") 
	private String reportOrderId;

	// <CCY>
	@SerializedName("currency") 
	private String currency;
	
	// <CHARGE_AMT>
	@SerializedName("amount") 
	private int amountAtome;
	
	// in order to store in DB(Ex: Oracle use data type "Number (float)")
	private transient double amount;

	// <TRX_TYPE>
	private transient String trxType;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public String getReportOrderId() {
		return reportOrderId;
	}

	public void setReportOrderId(String reportOrderId) {
		this.reportOrderId = reportOrderId;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getAmountAtome() {
		return amountAtome;
	}

	/**
	 * amountAtome is in minor units. Each setter also sets the other field from its value.
	 * Currency must be set first, or getCurrency() returns null and the comparison throws.
	 */
	public void setAmountAtome(int amountAtome) {
		this.amountAtome = amountAtome;
		if(!getCurrency().equalsIgnoreCase("TWD")) { // others (except Taiwan) are in decimals
			// For example, 12345 becomes 123.45, while TWD keeps 12345.
			this.amount = (new BigDecimal(this.amountAtome*0.01)).setScale(2, RoundingMode.HALF_UP).doubleValue();
		}else { // Taiwan are integer
			this.amount = this.amountAtome;
		}
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
		if(!getCurrency().equalsIgnoreCase("TWD")) { // others (except Taiwan) are in decimals
			// For example, 123.45*100 gives 12344.999..., which HALF_UP rounds to 12345. TWD
			// instead truncates any fraction by casting.
			this.amountAtome = (new BigDecimal(this.amount*100)).setScale(0, RoundingMode.HALF_UP).intValue();
		}else { // Taiwan are integer
			this.amountAtome = (int)this.amount;
		}

	}

	public String getTrxType() {
		return trxType;
	}

	public void setTrxType(String trxType) {
		this.trxType = trxType;
	}

}
