/*
 * Checks how AtomeCommonBean converts between the decimal amount and amountAtome. SGD scales by
 * 100 both ways, so 123.45 becomes 12345 and 12345 becomes 123.45, and 0 stays 0. TWD keeps the
 * same whole number both ways.
 */
package com.briretia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AtomeCommonBeanTest {

	/**
	 * Only the currency is set, because both conversions depend on it.
	 */
	private static AtomeCommonBean bean(String currency) {
		AtomeCommonBean bean = new AtomeCommonBean();
		bean.setCurrency(currency);
		return bean;
	}

	@Test
	void decimalCurrencyConvertsBothWays() {
		AtomeCommonBean shopper = bean("SGD");
		shopper.setAmount(123.45);
		assertEquals(12345, shopper.getAmountAtome());

		AtomeCommonBean gateway = bean("SGD");
		gateway.setAmountAtome(12345);
		assertEquals(123.45, gateway.getAmount());

		AtomeCommonBean free = bean("SGD");
		free.setAmount(0);
		assertEquals(0, free.getAmountAtome());
	}

	@Test
	void twdKeepsWholeNumbers() {
		AtomeCommonBean shopper = bean("TWD");
		shopper.setAmount(5000);
		assertEquals(5000, shopper.getAmountAtome());

		// The lowercase "twd" gives the same result as "TWD", so the currency check ignores case.
		AtomeCommonBean gateway = bean("twd");
		gateway.setAmountAtome(5000);
		assertEquals(5000.0, gateway.getAmount());
	}
}
