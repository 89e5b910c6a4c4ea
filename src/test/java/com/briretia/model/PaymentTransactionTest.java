/*
 * Runs PaymentTransaction.main with System.out captured and checks the two lines it prints. The
 * first is the current time in epoch millis and must fall between clock readings taken before and
 * after the call. The second is a fixed instant in ISO-8601 UTC form.
 */
package com.briretia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class PaymentTransactionTest {

	@Test
	void mainPrintsNowInEpochMillisAndASampleConversion() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Read before output is redirected, so the printed time cannot be earlier than this.
		long before = System.currentTimeMillis();
		System.setOut(new PrintStream(printed));
		try {
			PaymentTransaction.main(new String[0]);
		} finally {
			// Restoring stdout in finally keeps other tests' output visible even if main throws.
			System.setOut(out);
		}
		String[] lines = printed.toString().split("\\R");
		long now = Long.parseLong(lines[0]);
		assertTrue(now >= before && now <= System.currentTimeMillis());
		assertEquals("2020-11-11T09:02:32Z", lines[1]);
	}
}
