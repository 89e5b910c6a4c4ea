/*
 * Tests CommonProperties against the settings file installed on the machine. The first test reads
 * the payment URL, an API key and secret per currency, the expiryTime default and the retry sleep,
 * and checks the form of each. The second shows that asking for a currency with no key fails.
 */
package com.briretia.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Reads the installed settings file, /data/atome/atome.properties (a copy of conf/atome.properties).
 */
class CommonPropertiesTest {

	@Test
	void readsTheInstalledSettings() throws Exception {
		CommonProperties prop = new CommonProperties();
		assertTrue(prop.getPaymentURL().endsWith("/"));
		assertFalse(prop.getApiKey("SGD").isEmpty());
		assertFalse(prop.getApiSecret("TWD").isEmpty());
		// expiryTime is kept as text, so it must parse as a whole number above 0.
		assertTrue(Integer.parseInt(prop.getDefaultValue("expiryTime")) > 0);
		assertTrue(prop.getConnRetrySleep() > 0);
	}

	@Test
	void missingKeyThrowsCannotBeEmpty() {
		CommonProperties prop = new CommonProperties();
		// The message names the property as API.KEY plus the currency, so this passes only while
		// the file has no JPY key.
		assertEquals("API.KEY.JPY cannot be empty", assertThrows(Exception.class, () -> prop.getApiKey("JPY")).getMessage());
	}
}
