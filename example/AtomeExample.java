/*
 * A merchant's application in short, as the library's caller: an embedded Derby database with
 * ATOME_INTERFACE, and an embedded Jetty whose servlet takes the gateway's callback. It creates a
 * payment for its arguments, checks it, then waits for the shopper to pay.
 * Start (with the Atome stand-in running):
 *   mvn -B -q test-compile exec:java -Dexec.mainClass=AtomeExample -Dexec.args="ORD-1 SGD 123.45"
 */
import com.briretia.model.AtomeRequestBean;
import com.briretia.model.AtomeResponseBean;
import com.briretia.model.CustomerInfoBean;
import com.briretia.model.ProductBean;
import com.briretia.model.ShippingAddressBean;
import com.briretia.service.AtomeService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class AtomeExample {

	public static void main(String[] args) throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:derby:memory:example;create=true");
		// The script is read whole from the classpath and run as one statement, so it must hold
		// exactly one, with its final semicolon removed.
		String sql = new String(AtomeExample.class.getResourceAsStream("/atome_interface.sql").readAllBytes(), StandardCharsets.UTF_8);
		conn.createStatement().execute(sql.trim().replaceAll(";$", ""));
		AtomeService service = new AtomeService();

		// The gateway's callback (POST, the payment as JSON) and the shopper's result page (GET).
		ServletContextHandler context = new ServletContextHandler();
		// One servlet serves both paths, passing the raw request to updateTransaction; when that
		// returns null, the orderId query parameter is reported instead.
		ServletHolder callback = new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
				AtomeResponseBean order = service.updateTransaction(conn, request);
				String line = order == null ? "order not checked: " + request.getParameter("orderId")
						: "orderId " + order.getOrderId() + ", status " + order.getStatus() + ", valid " + order.isValid() + ", trxType " + order.getTrxType();
				System.out.println(request.getRequestURI() + ": " + line);
				response.setContentType("text/plain");
				response.getWriter().println(line);
			}
		});
		context.addServlet(callback, "/callback");
		// The result page reuses the callback servlet, so the shopper's GET also runs
		// updateTransaction.
		context.addServlet(callback, "/result");
		// Port 0 lets the system pick a free port, which is read back from the first connector
		// only after start.
		Server jetty = new Server(new InetSocketAddress("localhost", 0));
		jetty.setHandler(context);
		jetty.start();
		String shop = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();

		AtomeRequestBean bean = new AtomeRequestBean();
		// The arguments are orderId, currency and amount in that order; a missing one throws
		// ArrayIndexOutOfBoundsException.
		bean.setOrderId(args[0]);
		bean.setCurrency(args[1]);
		bean.setAmount(Double.parseDouble(args[2]));
		bean.setTrxType("SALE");
		bean.setShopperRefNo(1001);
		CustomerInfoBean customer = new CustomerInfoBean();
		customer.setFullName("Tan Wei Ming");
		customer.setEmail("wei.ming@example.com");
		customer.setMobileNumber("+6591234567");
		bean.setCustomerInfo(customer);
		ShippingAddressBean address = new ShippingAddressBean();
		// The country code is the currency's first two letters, e.g. "SGD" gives "SG"; a currency
		// shorter than two characters throws.
		address.setCountryCode(args[1].substring(0, 2));
		address.setLines(List.of("1 Sample Road"));
		address.setPostCode("123456");
		bean.setShippingAddress(address);
		ProductBean item = new ProductBean();
		item.setItemId("SKU-1");
		item.setName("Sample item");
		item.setQuantity(1);
		// The price must be read after the currency and amount are set, since amountAtome is
		// derived from both: SGD 123.45 gives 12345.
		item.setPrice(bean.getAmountAtome());
		bean.setProductList(List.of(item));
		// Both URLs point at this Jetty; getURL adds an orderId query to the callback, which the
		// servlet reads when it cannot check the order.
		bean.setCallbackUrl(shop + "/callback");
		bean.setPaymentResultUrl(shop + "/result");

		AtomeResponseBean created = service.getURL(conn, bean);
		// An error answer has no status, so its code and message are printed instead.
		System.out.println("getURL: status " + (created.getStatus() != null ? created.getStatus() : created.getHttpCode() + " " + created.getHttpMessage())
				+ ", redirectUrl " + created.getRedirectUrl());
		// Checked before the shopper can pay, so this shows the state of the newly created
		// payment.
		System.out.println("checkTransaction: status " + service.checkTransaction(conn, bean.getOrderId()).getStatus());
		System.out.println("Open the redirectUrl to pay; the callback prints here. Ctrl-C stops.");
		// Blocks main so the server keeps taking callbacks until the process is stopped.
		jetty.join();
	}
}
