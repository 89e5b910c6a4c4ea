/*
 * Exercises AtomeService end to end against an in-memory Derby table and the AtomeStub server
 * started on the port of the configured payment URL. Each test creates orders through getURL or
 * inserts rows with AtomeInterface. It then plays the shopper through the stub's pay page or
 * builds a mocked callback request. Finally it checks the returned bean, the stored row and what
 * the stub received. conn and stub are static and shared by every test, so each test uses its own
 * order IDs.
 */
package com.briretia.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.briretia.common.CommonProperties;
import com.briretia.dao.AtomeInterface;
import com.briretia.model.AtomeRequestBean;
import com.briretia.model.AtomeResponseBean;
import com.briretia.model.CustomerInfoBean;
import com.briretia.model.ProductBean;
import com.briretia.model.ShippingAddressBean;
import com.google.gson.JsonObject;

import atome.AtomeStub;

import java.io.BufferedReader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs AtomeService as a caller does: the installed settings, ATOME_INTERFACE on in-memory Derby,
 * and the Atome stand-in on payment.url's port.
 */
class AtomeServiceTest {
	private static Connection conn;
	private static AtomeStub stub;
	/**
	 * JUnit builds a new instance per test method, so each test gets a new service.
	 */
	private final AtomeService service = new AtomeService();

	@BeforeAll
	static void start() throws Exception {
		conn = DriverManager.getConnection("jdbc:derby:memory:atome;create=true");
		String sql = new String(AtomeServiceTest.class.getResourceAsStream("/atome_interface.sql").readAllBytes(), StandardCharsets.UTF_8);
		// The script must hold a single statement, since it is run in one execute with its final
		// semicolon removed.
		conn.createStatement().execute(sql.trim().replaceAll(";$", ""));
		// The stub listens on payment.url's port, so the service, which reads the same settings,
		// reaches it.
		stub = new AtomeStub(URI.create(new CommonProperties().getPaymentURL()).getPort());
	}

	@AfterAll
	static void stop() throws Exception {
		stub.stop();
		conn.close();
	}

	/**
	 * Amount 123.45 in SGD, which the stub receives as 12345.
	 */
	private static AtomeRequestBean order(String orderId) {
		AtomeRequestBean bean = new AtomeRequestBean();
		bean.setOrderId(orderId);
		bean.setTrxType("SALE");
		bean.setShopperRefNo(7);
		bean.setCurrency("SGD");
		bean.setAmount(123.45);
		return bean;
	}

	private static Object column(String orderId, String column) throws Exception {
		// The column name is spliced into the SQL, while the order ID is bound as a parameter.
		try (PreparedStatement select = conn.prepareStatement("SELECT " + column + " FROM ATOME_INTERFACE WHERE ORDER_ID = ?")) {
			select.setString(1, orderId);
			try (ResultSet rs = select.executeQuery()) {
				// Fails the test when the order has no row.
				assertTrue(rs.next());
				return rs.getObject(1);
			}
		}
	}

	/** The shopper opening the payment page. */
	private static void pay(AtomeResponseBean payment) throws Exception {
		// The stub marks the payment PAID before it answers; the response body is discarded.
		HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(payment.getRedirectUrl())).build(),
				HttpResponse.BodyHandlers.discarding());
	}

	private static HttpServletRequest callback(String orderId, String body) throws Exception {
		// Only the orderId parameter and the reader are stubbed; any other call on the mock gets
		// Mockito's default.
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getParameter("orderId")).thenReturn(orderId);
		when(request.getReader()).thenReturn(new BufferedReader(new StringReader(body)));
		return request;
	}

	@Test
	void getUrlCreatesThePaymentAndRecordsIt() throws Exception {
		AtomeRequestBean bean = order("URL-1");
		bean.setCallbackUrl("http://localhost/callback");
		CustomerInfoBean customer = new CustomerInfoBean();
		// A non-ASCII name checks that the text reaches the stub unchanged.
		customer.setFullName("王小明");
		bean.setCustomerInfo(customer);
		ShippingAddressBean address = new ShippingAddressBean();
		address.setCountryCode("SG");
		address.setLines(List.of("1 Orchard Road"));
		bean.setShippingAddress(address);
		ProductBean item = new ProductBean();
		item.setItemId("SKU-1");
		item.setQuantity(1);
		item.setPrice(12345);
		bean.setProductList(List.of(item));

		AtomeResponseBean response = service.getURL(conn, bean);

		assertEquals("PROCESSING", response.getStatus());
		assertTrue(response.getRedirectUrl().endsWith("/pay/URL-1"));
		assertEquals("PROCESSING", column("URL-1", "STATUS"));
		// The row keeps the decimal 123.45, while the stub received minor units.
		assertEquals(new BigDecimal("123.45"), column("URL-1", "CHARGE_AMT"));
		JsonObject sent = stub.payments.get("URL-1");
		assertEquals(12345, sent.get("amount").getAsInt());
		assertEquals("URL-1", sent.get("merchantReferenceId").getAsString());
		// The orderId query is appended to the callback URL; the example's servlet reads it back
		// as a parameter.
		assertEquals("http://localhost/callback?orderId=URL-1", sent.get("callbackUrl").getAsString());
		// expirationTime is filled from the expiryTime default setting.
		assertEquals(new CommonProperties().getDefaultValue("expiryTime"), sent.get("expirationTime").getAsString());
		assertEquals("王小明", sent.getAsJsonObject("customerInfo").get("fullName").getAsString());
	}

	@Test
	void checkTransactionStoresThePaidOrder() throws Exception {
		// Paid before the check, so the stub already holds a PAID payment with its transaction.
		pay(service.getURL(conn, order("PAY-1")));

		AtomeResponseBean checked = service.checkTransaction(conn, "PAY-1");

		assertEquals("PAID", checked.getStatus());
		assertEquals("PAID", column("PAY-1", "STATUS"));
		assertEquals("Y", column("PAY-1", "IS_VALID"));
		assertEquals(checked.getPaymentTransaction().getAtomeId(), column("PAY-1", "ATOME_ID"));
		assertEquals(checked.getPaymentTransaction().getTransactionId(), column("PAY-1", "TRAN_ID"));
		// PAY_DATE is compared as a date string such as 2020-11-11, so the time of day is dropped.
		assertEquals(new java.sql.Date(checked.getPaymentTransaction().getCreateDatetime().getTime()).toString(),
				column("PAY-1", "PAY_DATE").toString());
	}

	@Test
	void checkTransactionOfAnOrderThatOneSideLacks() throws Exception {
		int requests = stub.received.size();
		assertNull(service.checkTransaction(conn, "NO-ROW"));
		// An unknown order returns null without any request to the stub.
		assertEquals(requests, stub.received.size());

		// The row is only inserted locally, so the stub answers 404; the service stores that code
		// and message and marks the order not valid.
		new AtomeInterface().insertPayment(conn, order("LOCAL 1"));
		service.checkTransaction(conn, "LOCAL 1");
		assertEquals("PAYMENT_NOT_FOUND", column("LOCAL 1", "STATUS"));
		assertEquals("No payment has referenceId LOCAL 1", column("LOCAL 1", "ERROR_MESSAGE"));
		assertEquals("N", column("LOCAL 1", "IS_VALID"));
	}

	@Test
	void updateTransactionChecksTheOrderOfTheCallback() throws Exception {
		AtomeResponseBean created = service.getURL(conn, order("CB-1"));

		// The body is the stub's stored payment, still PROCESSING, so the order is not valid yet.
		AtomeResponseBean unpaid = service.updateTransaction(conn, callback("CB-1", stub.payments.get("CB-1").toString()));
		assertFalse(unpaid.isValid());
		assertEquals("SALE", unpaid.getTrxType());

		pay(created);
		// The same callback after paying comes back valid and PAID.
		AtomeResponseBean paid = service.updateTransaction(conn, callback("CB-1", stub.payments.get("CB-1").toString()));
		assertTrue(paid.isValid());
		assertEquals("PAID", paid.getStatus());

		// An empty body still returns the order named by the orderId parameter, valid because CB-1
		// is paid by now.
		AtomeResponseBean emptyBody = service.updateTransaction(conn, callback("CB-1", ""));
		assertEquals("CB-1", emptyBody.getOrderId());
		assertTrue(emptyBody.isValid());

		// No API key is set for MYR, so the order cannot be checked.
		AtomeRequestBean unchecked = order("CB-2");
		unchecked.setCurrency("MYR");
		new AtomeInterface().insertPayment(conn, unchecked);
		// The body's own PAID status is not enough: with no lookup, the result is null.
		assertNull(service.updateTransaction(conn, callback("CB-2", "{\"referenceId\":\"CB-2\",\"status\":\"PAID\"}")));
	}
}
