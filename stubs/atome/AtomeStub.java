/*
 * Stand-in for the Atome payment API, which this machine cannot reach. It serves what
 * com.briretia.util.HttpManager sends and no more, and keeps the payments in memory:
 *   POST /v2/payments/              create a payment (Basic auth), answered with the payment
 *   GET  /v2/payments/<referenceId> the payment, or 404 PAYMENT_NOT_FOUND
 *   GET  /pay/<referenceId>         the shopper pays: the payment turns PAID, its JSON is POSTed to
 *                                   its callbackUrl, and the shopper is sent to paymentResultUrl
 * Each JSON answer is one line, as HttpManager reads only the first line of a body.
 * Start: mvn -B -q test-compile exec:java -Dexec.mainClass=atome.AtomeStub [-Dexec.args=PORT]
 * (by default the port of payment.url in conf/atome.properties).
 */
package atome;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class AtomeStub {
	private static final String PAYMENTS = "/v2/payments/";
	private static final String PAY = "/pay/";

	/** The payments by referenceId: what was posted, with status, redirectUrl and paymentTransaction. */
	public final Map<String, JsonObject> payments = new ConcurrentHashMap<>();
	/** "METHOD uri" of each request received, in order. */
	public final List<String> received = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public AtomeStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(PAYMENTS, this::payments);
		server.createContext(PAY, this::pay);
		// A callback's handler asks for the payment again while /pay/ still waits for it.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port;
		if (args.length > 0) {
			port = Integer.parseInt(args[0]);
		} else {
			Properties conf = new Properties();
			try (FileInputStream in = new FileInputStream("conf/atome.properties")) {
				conf.load(in);
			}
			port = URI.create(conf.getProperty("payment.url")).getPort();
		}
		new AtomeStub(port);
		System.out.println("Atome stand-in on http://localhost:" + port + PAYMENTS);
	}

	public void stop() {
		server.stop(0);
	}

	private void payments(HttpExchange ex) throws IOException {
		received.add(ex.getRequestMethod() + " " + ex.getRequestURI());
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			error(ex, 401, "UNAUTHORIZED", "Basic authentication is required");
		} else if (ex.getRequestHeaders().containsKey("Content-Encoding")) {
			// No content coding is supported, so a coded body cannot be read.
			error(ex, 415, "UNSUPPORTED_MEDIA_TYPE", "Content-Encoding " + ex.getRequestHeaders().getFirst("Content-Encoding") + " is not supported");
		} else if ("POST".equals(ex.getRequestMethod())) {
			create(ex);
		} else {
			JsonObject payment = find(ex, PAYMENTS);
			if (payment != null) {
				send(ex, 200, payment.toString());
			}
		}
	}

	/** The payment named after prefix in the path, or null once 404 is answered. */
	private JsonObject find(HttpExchange ex, String prefix) throws IOException {
		String id = ex.getRequestURI().getPath().substring(prefix.length());
		JsonObject payment = payments.get(id);
		if (payment == null) {
			error(ex, 404, "PAYMENT_NOT_FOUND", "No payment has referenceId " + id);
		}
		return payment;
	}

	private void create(HttpExchange ex) throws IOException {
		JsonObject payment = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		String id = payment.has("referenceId") ? payment.get("referenceId").getAsString() : "";
		if (id.isEmpty() || !payment.has("amount") || payment.get("amount").getAsInt() <= 0) {
			error(ex, 400, "INVALID_REQUEST", "referenceId and an amount above 0 are required");
			return;
		}
		payment.addProperty("status", "PROCESSING");
		payment.addProperty("redirectUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + PAY
				+ URLEncoder.encode(id, StandardCharsets.UTF_8).replace("+", "%20"));
		if (payments.putIfAbsent(id, payment) != null) {
			error(ex, 400, "DUPLICATE_REFERENCE_ID", "A payment has referenceId " + id + " already");
		} else {
			send(ex, 200, payment.toString());
		}
	}

	private void pay(HttpExchange ex) throws IOException {
		received.add(ex.getRequestMethod() + " " + ex.getRequestURI());
		JsonObject payment = find(ex, PAY);
		if (payment == null) {
			return;
		}
		JsonObject transaction = new JsonObject();
		transaction.addProperty("orderId", "ATM-" + UUID.randomUUID());
		transaction.addProperty("transactionId", "TXN-" + UUID.randomUUID());
		transaction.addProperty("createAt", String.valueOf(System.currentTimeMillis()));
		payment.add("paymentTransaction", transaction);
		payment.addProperty("status", "PAID");
		if (payment.has("callbackUrl")) {
			try {
				HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(payment.get("callbackUrl").getAsString()))
						.header("Content-Type", "application/json")
						.POST(HttpRequest.BodyPublishers.ofString(payment.toString())).build(),
						HttpResponse.BodyHandlers.discarding());
			} catch (IOException | InterruptedException e) {
				System.out.println("Callback to " + payment.get("callbackUrl") + " failed: " + e);
			}
		}
		if (payment.has("paymentResultUrl")) {
			ex.getResponseHeaders().set("Location", payment.get("paymentResultUrl").getAsString());
			ex.sendResponseHeaders(302, -1);
			ex.close();
		} else {
			send(ex, 200, "Payment " + payment.get("referenceId").getAsString() + " is PAID");
		}
	}

	private static void error(HttpExchange ex, int httpStatus, String code, String message) throws IOException {
		JsonObject body = new JsonObject();
		body.addProperty("code", code);
		body.addProperty("message", message);
		send(ex, httpStatus, body.toString());
	}

	private static void send(HttpExchange ex, int httpStatus, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(httpStatus, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
